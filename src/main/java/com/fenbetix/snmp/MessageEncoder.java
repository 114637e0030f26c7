/*
 * Builds and parses SNMPv3 messages under the User-based Security Model. encode takes the engine's
 * ID, boots and time and the user's level, serializes the scoped PDU and may encrypt it with a
 * fresh salt. It then wraps it in security parameters and global data, and last writes an HMAC
 * into a 12-byte slot left zeroed. decode walks the same layout forward, finds the user's keys,
 * checks that slot against a digest of a zeroed copy and decrypts if needed. Message IDs and salts
 * come from two class-wide counters reached through synchronized methods.
 */
package com.fenbetix.snmp;

import java.security.MessageDigest;
import java.util.Random;
import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * An SNMPv3 message with the User-based Security Model (RFC 3412, 3414, 3826): HMAC-MD5-96 or
 * HMAC-SHA-96 authentication, DES-CBC or AES-128-CFB privacy. encode builds one from a PDU; decode
 * reads one, checking the digest and decrypting with the keys of the named user.
 */
public class MessageEncoder {
    static final int FLAG_AUTH = 0x01;
    static final int FLAG_PRIV = 0x02;
    static final int FLAG_REPORTABLE = 0x04;
    /**
     * Sent as msgMaxSize. 65507 is the largest UDP payload over IPv4: 65535 minus the 20-byte IP
     * header and the 8-byte UDP header.
     */
    static final int MAX_SIZE = 65507;
    /**
     * Length of the truncated HMAC in msgAuthenticationParameters, for both MD5 and SHA.
     */
    static final int AUTH_PARAMS_LENGTH = 12;

    /**
     * Starts at a random value below 0x3FFFFFFF and changes only through newMsgId, under the class
     * lock.
     */
    static int nextMsgId = new Random().nextInt(0x3FFFFFFF);
    /**
     * Random 64-bit starting point. Each newSalt call hands out the next value.
     */
    static long nextSalt = new Random().nextLong();

    ScopedPdu pdu;
    byte[] result;

    /**
     * Zero means not assigned yet. encode draws an ID only then, so encoding the same object again
     * keeps its ID.
     */
    int msgId;
    int flags;
    /**
     * Stays empty until encode finds an engine with an ID. While it is empty, the message goes out
     * without security.
     */
    byte[] engineId = new byte[0];
    int engineBoots;
    int engineTime;
    String userName = "";
    /**
     * encrypt sets this as a side effect: the 8-byte salt for AES, boots plus salt for DES. It is
     * then copied into the security parameters.
     */
    byte[] privParams = new byte[0];

    public MessageEncoder(ScopedPdu pdu) {
        this.pdu = pdu;
    }

    MessageEncoder() {
    }

    static synchronized int newMsgId() {
        // Masking with 0x7FFFFFFF clears the sign bit, so msgID stays a non-negative INTEGER when
        // the increment overflows.
        nextMsgId = (nextMsgId + 1) & 0x7FFFFFFF;
        return nextMsgId;
    }

    static synchronized long newSalt() {
        return nextSalt++;
    }

    public byte[] getResult() {
        return result;
    }

    /**
     * Builds the message for the authoritative engine (its ID, boots and time go into the
     * security parameters) and the user (null, or an empty engine ID, sends noAuthNoPriv as in
     * discovery).
     *
     * @return the message length
     */
    public int encode(SnmpEngineInfo engine, EngineRegistry registry, UsmUser user) throws SnmpException {
        if (engine == null && registry != null && user != null) {
            // With no engine given, the authoritative engine is looked up by the user's localized
            // engine ID.
            engine = registry.findEngine(user.getEngineID());
        }
        if (engine != null && engine.getEngineID() != null) {
            engineId = engine.getEngineID();
            engineBoots = engine.getEngineBoots();
            engineTime = engine.getEngineTime();
        }
        int level = 0;
        if (user != null) {
            userName = user.getUserName();
            // Without an authoritative engine ID the level stays 0, so the request is sent
            // keyless, as discovery needs. The user name is still sent.
            if (engineId.length > 0) {
                level = user.getSecurityLevel();
            }
        }
        if (msgId == 0) {
            msgId = newMsgId();
        }
        flags = 0;
        // The auth flag follows the AUTH_NO_PRIV bit of the level. The privacy flag is set only
        // for an exact AUTH_PRIV level.
        if ((level & UsmUser.AUTH_NO_PRIV) != 0) {
            flags |= FLAG_AUTH;
        }
        if (level == UsmUser.AUTH_PRIV) {
            flags |= FLAG_PRIV;
        }
        int type = pdu.getType();
        // Only these request types are marked reportable. Every other PDU type leaves the flag
        // clear.
        if (type == SnmpConstants.GET || type == SnmpConstants.GET_NEXT || type == SnmpConstants.GET_BULK
                || type == SnmpConstants.SET || type == SnmpConstants.INFORM) {
            flags |= FLAG_REPORTABLE;
        }
        pdu.version = SnmpConstants.SNMPV3;
        pdu.securityLevel = level;

        // the scoped PDU
        SnmpEncoder scoped = new SnmpEncoder();
        // SnmpEncoder fills from the end backwards, as the header-after-content calls show. Fields
        // therefore go in reverse wire order: PDU, context name, context engine ID, then a
        // SEQUENCE header covering n bytes.
        int n = scoped.encode(pdu);
        n += scoped.putOctets(SnmpValue.OCTETSTRING, pdu.getContextName().getBytes());
        // A PDU without its own context engine ID is scoped to the authoritative engine.
        byte[] ctxEngine = pdu.getContextEngineID().length > 0 ? pdu.getContextEngineID() : engineId;
        n += scoped.putOctets(SnmpValue.OCTETSTRING, ctxEngine);
        scoped.putHeader(SnmpValue.SEQUENCE, n);
        byte[] scopedBytes = scoped.getBytes();

        SnmpEncoder enc = new SnmpEncoder();
        int total;
        if ((flags & FLAG_PRIV) != 0) {
            // encrypt also sets privParams, which the security parameters below must carry, so
            // this branch has to run before them.
            byte[] encrypted = encrypt(user, scopedBytes);
            total = enc.putOctets(SnmpValue.OCTETSTRING, encrypted);
        } else {
            // Cleared so that a salt from an earlier encryption is not sent with a plaintext
            // message.
            privParams = new byte[0];
            total = enc.putBytes(scopedBytes, 0, scopedBytes.length);
        }

        // msgSecurityParameters: an OCTET STRING wrapping UsmSecurityParameters
        int sp = enc.putOctets(SnmpValue.OCTETSTRING, privParams);
        int authEnd = 0;
        if ((flags & FLAG_AUTH) != 0) {
            // Twelve zero bytes reserve the digest slot. The HMAC is later computed with these
            // zeros in place.
            sp += enc.putBytes(new byte[AUTH_PARAMS_LENGTH], 0, AUTH_PARAMS_LENGTH);
            // Later writes land in front, so authEnd counts the bytes from the slot's start to the
            // message end. E.g. with a 150-byte message and authEnd 60, the digest goes to offsets
            // 90 to 101.
            authEnd = enc.getLength();
            sp += enc.putHeader(SnmpValue.OCTETSTRING, AUTH_PARAMS_LENGTH);
        } else {
            sp += enc.putOctets(SnmpValue.OCTETSTRING, new byte[0]);
        }
        sp += enc.putOctets(SnmpValue.OCTETSTRING, userName.getBytes());
        sp += enc.putInteger(SnmpValue.INTEGER, engineTime);
        sp += enc.putInteger(SnmpValue.INTEGER, engineBoots);
        sp += enc.putOctets(SnmpValue.OCTETSTRING, engineId);
        sp += enc.putHeader(SnmpValue.SEQUENCE, sp);
        // sp already includes the SEQUENCE header, so this OCTET STRING header wraps both the
        // SEQUENCE and its header.
        sp += enc.putHeader(SnmpValue.OCTETSTRING, sp);
        total += sp;

        // msgGlobalData
        int gd = enc.putInteger(SnmpValue.INTEGER, SnmpConstants.USM_SECURITY_MODEL);
        // In reverse order again, so on the wire msgID comes first, then msgMaxSize, the one-byte
        // flags and the security model.
        gd += enc.putOctets(SnmpValue.OCTETSTRING, new byte[] {(byte) flags});
        gd += enc.putInteger(SnmpValue.INTEGER, MAX_SIZE);
        gd += enc.putInteger(SnmpValue.INTEGER, msgId);
        gd += enc.putHeader(SnmpValue.SEQUENCE, gd);
        total += gd;
        // The version precedes msgGlobalData on the wire. The outer header's size is not summed
        // because the length is read from the final array.
        total += enc.putInteger(SnmpValue.INTEGER, SnmpConstants.SNMPV3);
        enc.putHeader(SnmpValue.SEQUENCE, total);

        result = enc.getBytes();
        int length = result.length;
        if ((flags & FLAG_AUTH) != 0) {
            // The HMAC is taken over the finished message with the zero slot, then overwrites that
            // slot in place.
            byte[] digest = digest(user, result);
            System.arraycopy(digest, 0, result, length - authEnd, AUTH_PARAMS_LENGTH);
        }
        return length;
    }

    /**
     * HMAC-MD5-96 or HMAC-SHA-96 of a whole message (with its 12 authentication bytes zeroed).
     */
    static byte[] digest(UsmUser user, byte[] message) throws SnmpException {
        byte[] key = user.getAuthKey();
        if (key == null) {
            throw new SnmpException("No authentication key for user " + user.getUserName());
        }
        // SHA-1 is chosen only when the auth protocol equals SnmpConstants.SHA. Any other value
        // gives MD5.
        String alg = SnmpConstants.SHA.equals(user.getAuthProtocol()) ? "HmacSHA1" : "HmacMD5";
        try {
            Mac mac = Mac.getInstance(alg);
            mac.init(new SecretKeySpec(key, alg));
            byte[] d = mac.doFinal(message);
            byte[] r = new byte[AUTH_PARAMS_LENGTH];
            // Only the first 12 bytes of the 16-byte MD5 or 20-byte SHA-1 HMAC are kept.
            System.arraycopy(d, 0, r, 0, AUTH_PARAMS_LENGTH);
            return r;
        } catch (Exception ex) {
            throw new SnmpException("Cannot authenticate: " + ex);
        }
    }

    private byte[] encrypt(UsmUser user, byte[] plain) throws SnmpException {
        SnmpInitializer.init();
        byte[] key = user.getPrivKey();
        // Both ciphers draw on the first 16 key bytes. AES uses them as its key; DES splits them
        // into an 8-byte key and 8 bytes for the IV.
        if (key == null || key.length < 16) {
            throw new SnmpException("No privacy key for user " + user.getUserName());
        }
        long salt = newSalt();
        try {
            if (user.getPrivProtocol() == SnmpConstants.AES) {
                // The AES salt is the whole 64-bit counter in big-endian form, sent as privParams.
                privParams = longBytes(salt);
                Cipher c = (Cipher) SnmpInitializer.aesEncryptCipher.get();
                c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, 0, 16, "AES"),
                        new IvParameterSpec(aesIv(engineBoots, engineTime, privParams)));
                return c.doFinal(plain);
            }
            // The DES salt is engineBoots followed by the low 32 bits of the counter. E.g. boots 3
            // and counter 0x100000007 give 00 00 00 03 00 00 00 07.
            privParams = new byte[8];
            intBytes(engineBoots, privParams, 0);
            intBytes((int) salt, privParams, 4);
            // Rounds up to whole 8-byte blocks with trailing zeros, e.g. 13 bytes become 16.
            byte[] padded = new byte[(plain.length + 7) / 8 * 8];
            System.arraycopy(plain, 0, padded, 0, plain.length);
            Cipher c = (Cipher) SnmpInitializer.desCipher.get();
            c.init(Cipher.ENCRYPT_MODE, desKey(key), new IvParameterSpec(desIv(key, privParams)));
            return c.doFinal(padded);
        } catch (SnmpException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new SnmpException("Cannot encrypt: " + ex);
        }
    }

    static byte[] decrypt(UsmUser user, byte[] data, byte[] salt, int boots, int time) throws SnmpException {
        SnmpInitializer.init();
        byte[] key = user.getPrivKey();
        // A missing or short key, or a salt that is not exactly 8 bytes, is refused before any
        // cipher is used.
        if (key == null || key.length < 16 || salt.length != 8) {
            throw new SnmpException("Cannot decrypt");
        }
        try {
            if (user.getPrivProtocol() == SnmpConstants.AES) {
                Cipher c = (Cipher) SnmpInitializer.aesDecryptCipher.get();
                c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, 0, 16, "AES"),
                        new IvParameterSpec(aesIv(boots, time, salt)));
                return c.doFinal(data);
            }
            // DES-CBC needs whole 8-byte blocks. Any other length is refused, and its length goes
            // into the message.
            if (data.length % 8 != 0) {
                throw new SnmpException("Cannot decrypt: length " + data.length);
            }
            Cipher c = (Cipher) SnmpInitializer.desCipher.get();
            c.init(Cipher.DECRYPT_MODE, desKey(key), new IvParameterSpec(desIv(key, salt)));
            return c.doFinal(data);
        } catch (SnmpException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new SnmpException("Cannot decrypt: " + ex);
        }
    }

    private static SecretKey desKey(byte[] key) throws Exception {
        SecretKeyFactory f = (SecretKeyFactory) SnmpInitializer.desKeyFactory.get();
        // DESKeySpec takes 8 bytes starting at offset 0 of the localized key.
        return f.generateSecret(new DESKeySpec(key, 0));
    }

    private static byte[] desIv(byte[] key, byte[] salt) {
        byte[] iv = new byte[8];
        for (int i = 0; i < 8; i++) {
            // Key bytes 8 to 15, XORed one by one with the salt.
            iv[i] = (byte) (key[8 + i] ^ salt[i]);
        }
        return iv;
    }

    private static byte[] aesIv(int boots, int time, byte[] salt) {
        byte[] iv = new byte[16];
        // A 16-byte IV: boots and time as big-endian ints, then the 8 salt bytes.
        intBytes(boots, iv, 0);
        intBytes(time, iv, 4);
        System.arraycopy(salt, 0, iv, 8, 8);
        return iv;
    }

    private static void intBytes(int v, byte[] b, int off) {
        // Big-endian, e.g. 0x01020304 is stored as 01 02 03 04 starting at off.
        b[off] = (byte) (v >>> 24);
        b[off + 1] = (byte) (v >>> 16);
        b[off + 2] = (byte) (v >>> 8);
        b[off + 3] = (byte) v;
    }

    private static byte[] longBytes(long v) {
        byte[] b = new byte[8];
        // High word first, giving the big-endian form of v.
        intBytes((int) (v >>> 32), b, 0);
        intBytes((int) v, b, 4);
        return b;
    }

    /**
     * Reads a v3 message. The keys come from user when its name matches, otherwise from the
     * registry (by name and authoritative engine ID).
     *
     * @throws SnmpException if the message is malformed, the user unknown, the digest wrong or
     *                       the data cannot be decrypted
     */
    static MessageEncoder decode(byte[] data, int offset, int len, EngineRegistry registry, UsmUser user)
            throws SnmpException {
        MessageEncoder m = new MessageEncoder();
        SnmpDecoder dec = new SnmpDecoder(data, offset, len);
        if (dec.readMessageVersion() != SnmpConstants.SNMPV3) {
            throw new SnmpException("Not an SNMPv3 message");
        }
        dec.readHeader(SnmpValue.SEQUENCE);
        m.msgId = dec.readInt();
        // msgMaxSize is read past and not kept.
        dec.readInt();
        byte[] f = dec.readOctetString();
        // An empty flags string counts as no flags.
        m.flags = f.length > 0 ? f[0] & 0xFF : 0;
        if (dec.readInt() != SnmpConstants.USM_SECURITY_MODEL) {
            throw new SnmpException("Unsupported security model");
        }
        // Only the headers wrapping the security parameters are consumed here. Their contents are
        // read field by field below.
        dec.readHeader(SnmpValue.OCTETSTRING);
        dec.readHeader(SnmpValue.SEQUENCE);
        m.engineId = dec.readOctetString();
        m.engineBoots = dec.readInt();
        m.engineTime = dec.readInt();
        m.userName = new String(dec.readOctetString());
        int authLen = dec.readHeader(SnmpValue.OCTETSTRING);
        // The digest's index in data. The offset is subtracted later to zero the same bytes in a
        // copy.
        int authPos = dec.pos;
        byte[] authParams = dec.readBytes(authLen);
        m.privParams = dec.readOctetString();

        UsmUser u = null;
        // Keys are looked up only for authenticated messages. Without the auth flag u stays null,
        // so a privacy flag alone is refused below.
        if ((m.flags & FLAG_AUTH) != 0) {
            // The caller's user is used only when both name and engine ID match. Otherwise the
            // registry may localize a copy of a template user for this engine.
            if (user != null && user.getUserName().equals(m.userName)
                    && EngineRegistry.sameId(user.getEngineID(), m.engineId)) {
                u = user;
            } else if (registry != null) {
                u = registry.findUser(m.userName, m.engineId);
            }
            if (u == null || u.getSecurityLevel() < UsmUser.AUTH_NO_PRIV) {
                throw new SnmpException("Unknown user " + m.userName);
            }
            if (authLen != AUTH_PARAMS_LENGTH) {
                throw new SnmpException("Wrong digest");
            }
            // The check runs on a copy, so the caller's buffer keeps the received digest.
            byte[] copy = new byte[len];
            System.arraycopy(data, offset, copy, 0, len);
            for (int i = 0; i < AUTH_PARAMS_LENGTH; i++) {
                copy[authPos - offset + i] = 0;
            }
            if (!MessageDigest.isEqual(digest(u, copy), authParams)) {
                throw new SnmpException("Wrong digest");
            }
        }
        // Without privacy, the scoped PDU follows in the same decoder. With privacy, a new decoder
        // reads the decrypted bytes.
        SnmpDecoder scoped = dec;
        if ((m.flags & FLAG_PRIV) != 0) {
            if (u == null || u.getSecurityLevel() != UsmUser.AUTH_PRIV) {
                throw new SnmpException("Unsupported security level");
            }
            byte[] plain = decrypt(u, dec.readOctetString(), m.privParams, m.engineBoots, m.engineTime);
            scoped = new SnmpDecoder(plain, 0, plain.length);
        }
        scoped.readHeader(SnmpValue.SEQUENCE);
        byte[] ctxEngine = scoped.readOctetString();
        String ctxName = new String(scoped.readOctetString());
        SnmpPduBase p = scoped.readPdu();
        // readPdu can return a v1 trap form, which is refused here.
        if (!(p instanceof ScopedPdu)) {
            throw new SnmpException("v1 trap in an SNMPv3 message");
        }
        m.pdu = (ScopedPdu) p;
        m.pdu.version = SnmpConstants.SNMPV3;
        m.pdu.setContextEngineID(ctxEngine);
        m.pdu.setContextName(ctxName);
        // The level comes from the received flags, not from the user's configured level.
        m.pdu.securityLevel = (m.flags & FLAG_PRIV) != 0 ? UsmUser.AUTH_PRIV
                : (m.flags & FLAG_AUTH) != 0 ? UsmUser.AUTH_NO_PRIV : UsmUser.NO_AUTH_NO_PRIV;
        return m;
    }
}
