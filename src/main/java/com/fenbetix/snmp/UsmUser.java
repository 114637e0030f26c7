/*
 * Holds one USM user's name, engine ID, protocols, passwords or keys, and security level, and
 * turns passwords into keys localized to the engine. The level follows from which credentials are
 * present: authentication alone gives AUTH_NO_PRIV, authentication with privacy gives AUTH_PRIV,
 * and anything else gives NO_AUTH_NO_PRIV. Keys are derived only when setEngineID or updateKeys
 * runs, so passwords and the protocol must be set before either call. Derived keys are cached in a
 * table shared by all users.
 */
package com.fenbetix.snmp;

import com.fenbetix.util.ErrorLogger;
import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Hashtable;

public class UsmUser
        implements Serializable {
    String userName;
    private byte[] engineId;
    byte securityLevel;
    String authProtocol = null;
    int privProtocol = SnmpConstants.DES;
    /**
     * Transient fields are not serialized and come back null after deserialization; contextName is
     * included in this.
     */
    transient String authPassword;
    transient String privPassword;
    transient byte[] authKey;
    transient byte[] privKey;
    transient String contextName = "";
    /**
     * Cache of localized keys shared by every instance, keyed by algorithm, password and engine ID
     * bytes.
     */
    static Hashtable keyCache = new Hashtable();
    public static final byte NO_AUTH_NO_PRIV = 0;
    public static final byte AUTH_NO_PRIV = 1;
    public static final byte AUTH_PRIV = 3;


    UsmUser() {
    }

    public UsmUser(String name, String authProtocol, String authPassword, String privPassword, byte[] engineID) {
        this(name, authProtocol, SnmpConstants.DES,
                securityLevelOf(authPassword, privPassword),
                authPassword, privPassword, engineID);
    }

    public UsmUser(String name, String authProtocol, String authPassword, int privProtocol, String privPassword, byte[] engineID) {
        this(name, authProtocol, privProtocol,
                securityLevelOf(authPassword, privPassword),
                authPassword, privPassword, engineID);
    }

    /**
     * Each password setter recomputes the level from the passwords, so the passwords decide the
     * final level. They are set before setEngineID so that its key derivation can use them.
     */
    public UsmUser(String name, String authProtocol, int privProtocol, byte securityLevel, String authPassword, String privPassword, byte[] engineID) {
        this.userName = name;
        this.securityLevel = securityLevel;
        this.authProtocol = authProtocol;
        this.privProtocol = privProtocol;
        setAuthPassword(authPassword);
        setPrivPassword(privPassword);
        setEngineID(engineID);
    }

    public UsmUser(String name, String authProtocol, byte[] authKey, byte[] privKey, byte[] engineID) {
        this(name, authProtocol, 0, authKey, privKey, engineID);
    }

    /**
     * The level here comes from which keys are non-empty. Later derivation leaves these keys
     * alone, because the password fields stay null.
     */
    public UsmUser(String name, String authProtocol, int privProtocol, byte[] authKey, byte[] privKey, byte[] engineID) {
        this.userName = name;
        this.securityLevel = securityLevelOf(authKey, privKey);
        this.authProtocol = authProtocol;
        this.privProtocol = privProtocol;
        this.authKey = authKey;
        this.privKey = privKey;
        setEngineID(engineID);
    }

    public byte[] getAuthKey() {
        return this.authKey;
    }

    /**
     * The level is recomputed from the keys, as the key constructor does.
     */
    public void setAuthKey(byte[] authKey) {
        this.authKey = authKey;
        this.securityLevel = securityLevelOf(this.authKey, this.privKey);
    }

    public String getAuthPassword() {
        return this.authPassword;
    }

    public String getAuthProtocol() {
        return this.authProtocol;
    }

    public int getPrivProtocol() {
        return this.privProtocol;
    }

    public void setPrivProtocol(int privProtocol) {
        this.privProtocol = privProtocol;
    }

    public byte[] getPrivKey() {
        return this.privKey;
    }

    public void setPrivKey(byte[] privKey) {
        this.privKey = privKey;
        this.securityLevel = securityLevelOf(this.authKey, this.privKey);
    }

    public String getPrivPassword() {
        return this.privPassword;
    }

    public byte getSecurityLevel() {
        return this.securityLevel;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public byte[] getEngineID() {
        return this.engineId;
    }

    /**
     * Sets the level directly; the next password setter recomputes it.
     */
    public void setSecurityLevel(byte secLevel) {
        this.securityLevel = secLevel;
    }

    public void setAuthProtocol(String authProtocol) {
        this.authProtocol = authProtocol;
    }

    /**
     * A blank or whitespace-only password is stored as null, so "  " counts as no password. Only
     * the level is recomputed here; keys are not re-derived.
     */
    public void setAuthPassword(String authPassword) {
        if (authPassword == null) {
            this.authPassword = authPassword;
            computeSecurityLevel();
            return;
        }
        if (authPassword.trim().length() == 0) {
            this.authPassword = null;
        } else {
            this.authPassword = authPassword;
        }
        computeSecurityLevel();
    }

    public void setPrivPassword(String privPassword) {
        if (privPassword == null) {
            this.privPassword = privPassword;
            computeSecurityLevel();
            return;
        }
        if (privPassword.trim().length() == 0) {
            this.privPassword = null;
        } else {
            this.privPassword = privPassword;
        }
        computeSecurityLevel();
    }

    /**
     * Keys are re-derived from the current passwords for the new engine ID.
     */
    public void setEngineID(byte[] engineID) {
        this.engineId = engineID;
        deriveKeys();
    }

    public String toString() {
        return "user name:" + this.userName + ", engineID:" + new String(this.engineId);
    }

    /**
     * Re-derives the keys after the passwords or the auth protocol change, since their setters do
     * not.
     */
    public void updateKeys() {
        deriveKeys();
    }

    private void computeSecurityLevel() {
        this.securityLevel = securityLevelOf(this.authPassword, this.privPassword);
    }

    /**
     * Nothing is derived without an engine ID or at NO_AUTH_NO_PRIV. Otherwise each non-empty
     * password, the privacy one included, is localized with the auth protocol's hash. An unknown
     * protocol is logged and the keys are left as they were.
     */
    private void deriveKeys() {
        if ((this.engineId == null) || (this.engineId.length == 0)) {

            return;
        }
        if (this.securityLevel <= 0) {

            return;
        }
        try {
            if ((this.authPassword != null) && (this.authPassword.length() > 0) &&
                    (this.authProtocol != null)) {
                this.authKey = localizeKey(this.authProtocol, this.authPassword, this.engineId);
            }
            if ((this.privPassword != null) && (this.privPassword.length() > 0)) {
                this.privKey = localizeKey(this.authProtocol, this.privPassword, this.engineId);
            }
        } catch (NoSuchAlgorithmException ex) {
            ErrorLogger.error(ex);
        }
    }

    /**
     * Builds the cache key from the algorithm, the password and each engine ID byte as a signed
     * decimal followed by a dot. For example, bytes 0x01 and 0x80 with HMAC-MD5 and pw give
     * HMAC-MD5,pw,1.-128. A cached key is returned when present.
     */
    private byte[] localizeKey(String hashAlg, String passwd, byte[] engineId) throws NoSuchAlgorithmException {
        StringBuffer buffer = null;
        buffer = new StringBuffer(hashAlg);
        buffer.append(',').append(passwd).append(',');
        for (int i = 0; i < engineId.length; i++) {
            buffer = buffer.append(engineId[i]).append('.');
        }
        String hashKey = buffer.toString();
        byte[] key = null;
        if (engineId.length == 0) {
            key = new byte[1];

            return key;
        }
        key = (byte[]) keyCache.get(hashKey);
        if (key != null) {

            return key;
        }
        int len = 0;
        int kul = 0;
        String algo = null;
        // MD5 and SHA-1 give 16- and 20-byte digests. Only the first 64 bytes of ku are filled and
        // hashed in each round.
        if (hashAlg.equals(SnmpConstants.MD5)) {
            kul = 64;
            algo = "MD5";
        } else if (hashAlg.equals(SnmpConstants.SHA)) {
            kul = 72;
            algo = "SHA-1";
        } else {
            throw new NoSuchAlgorithmException("Unknown algorithm");
        }
        MessageDigest md = null;
        md = MessageDigest.getInstance(algo);
        byte[] pwd = passwd.getBytes();
        byte[] ku = new byte[kul];
        len = 0;
        // The password is repeated to fill 1,048,576 bytes, fed in 64-byte blocks for 16,384
        // updates. For password abc, 64 mod 3 is 1, so the first block starts with a and the
        // second with b.
        for (int i = 0; i < 1048576; i += 64) {
            for (int j = 0; j < 64; j++) {
                ku[j] = pwd[(len++ % pwd.length)];
            }
            md.update(ku, 0, 64);
        }
        ku = md.digest();
        // The localized key is the digest of ku, then the engine ID, then ku again. With MD5 and a
        // 12-byte engine ID, that input is 16+12+16 = 44 bytes.
        byte[] result = new byte[ku.length + engineId.length + ku.length];
        len = 0;
        System.arraycopy(ku, 0, result, len, ku.length);
        len += ku.length;
        System.arraycopy(engineId, 0, result, len, engineId.length);
        len += engineId.length;
        System.arraycopy(ku, 0, result, len, ku.length);

        key = md.digest(result);

        keyCache.put(hashKey, key);

        return key;
    }

    /**
     * Works on keys: a null or empty auth key gives NO_AUTH_NO_PRIV even when a privacy key is
     * set, and having both keys gives AUTH_PRIV.
     */
    private static byte securityLevelOf(byte[] authKey, byte[] privKey) {
        int securityLevel = NO_AUTH_NO_PRIV;
        if ((authKey == null) ||
                (authKey.length <= 0)) {
            return (byte) securityLevel;
        }
        securityLevel = AUTH_NO_PRIV;
        if ((privKey != null) && (privKey.length > 0)) {
            securityLevel = AUTH_PRIV;
        }
        return (byte) securityLevel;
    }

    /**
     * Applies the same rule to passwords: ("a", null) gives AUTH_NO_PRIV, and (null, "b") gives
     * NO_AUTH_NO_PRIV.
     */
    private static byte securityLevelOf(String authKey, String privKey) {
        int securityLevel = NO_AUTH_NO_PRIV;
        if ((authKey == null) ||
                (authKey.length() <= 0)) {
            return (byte) securityLevel;
        }
        securityLevel = AUTH_NO_PRIV;
        if ((privKey != null) && (privKey.length() > 0)) {
            securityLevel = AUTH_PRIV;
        }
        return (byte) securityLevel;
    }

    String getContextName() {
        return this.contextName;
    }

    void setContextName(String contextName) {
        this.contextName = contextName;
    }
}
