package com.fenbetix.snmp;

/**
 * Names of the SNMP error-status values 0 to 18, indexed by the status.
 */
public class SnmpError {
    public static final String[] ERR_STRINGS = {
        "noError",
        "tooBig",
        "noSuchName",
        "badValue",
        "readOnly",
        "genErr",
        "noAccess",
        "wrongType",
        "wrongLength",
        "wrongEncoding",
        "wrongValue",
        "noCreation",
        "inconsistentValue",
        "resourceUnavailable",
        "commitFailed",
        "undoFailed",
        "authorizationError",
        "notWritable",
        "inconsistentName"
    };

    private SnmpError() {
    }

    /**
     * The name of a status, or "error N" for a status outside 0..18.
     */
    public static String getString(int status) {
        if (status < 0 || status >= ERR_STRINGS.length) {
            return "error " + status;
        }
        return ERR_STRINGS[status];
    }
}
