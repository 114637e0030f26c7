package com.fenbetix.snmp;

/**
 * An agent answered with a non-zero error status.
 */
public class SnmpErrorException extends SnmpException {
    public SnmpErrorException(int errorStatus) {
        super(SnmpError.getString(errorStatus));
    }
}
