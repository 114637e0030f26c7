package com.fenbetix.snmp;

/**
 * One-time set-up of the per-thread JCE objects the v3 message code uses (DES and AES ciphers,
 * the DES key factory, the salt generator).
 */
public class SnmpInitializer {
    static DesCipherHolder desCipher;
    static DesKeyFactoryThreadLocal desKeyFactory;
    static RijndaelCipherHolder aesEncryptCipher;
    static RijndaelCipherThreadLocal aesDecryptCipher;
    static RandomThreadLocal random;

    private SnmpInitializer() {
    }

    public static synchronized void init() {
        if (random != null) {
            return;
        }
        desCipher = new DesCipherHolder();
        desKeyFactory = new DesKeyFactoryThreadLocal();
        aesEncryptCipher = new RijndaelCipherHolder();
        aesDecryptCipher = new RijndaelCipherThreadLocal();
        random = new RandomThreadLocal();
    }
}
