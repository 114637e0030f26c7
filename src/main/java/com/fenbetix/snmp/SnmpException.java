package com.fenbetix.snmp;

import java.io.IOException;

/**
 * Failure of an SNMP exchange: encoding, decoding, security or timeout.
 */
public class SnmpException extends IOException {
    public SnmpException() {
        super();
    }

    public SnmpException(String msg) {
        super(msg);
    }
}
