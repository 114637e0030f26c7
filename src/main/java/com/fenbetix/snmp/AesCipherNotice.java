package com.fenbetix.snmp;

/**
 * Set until the first AES cipher is made, so that its creation is logged once.
 */
class AesCipherNotice {
    static boolean pending = true;
}
