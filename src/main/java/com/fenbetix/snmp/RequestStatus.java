package com.fenbetix.snmp;

/**
 * Error status left by a request that returns bindings instead of a PDU.
 */
public class RequestStatus {
    int errorStatus;

    public RequestStatus() {
    }

    public int getErrorStatus() {
        return errorStatus;
    }

    void set(int errorStatus) {
        this.errorStatus = errorStatus;
    }
}
