package com.fenbetix.snmp;

/**
 * No response came back after all retries.
 */
public class SnmpTimeoutException extends SnmpException {
    public SnmpTimeoutException() {
        super("SNMP request timed out");
    }

    public SnmpTimeoutException(String msg) {
        super(msg);
    }
}
