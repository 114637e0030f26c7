package com.fenbetix.snmp;

/**
 * Set until the first DES cipher is made, so that its creation is logged once.
 */
class DesCipherNotice {
    static boolean pending = true;
}
