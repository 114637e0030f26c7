package com.fenbetix.snmp;

import java.io.Serializable;

/**
 * This interface defines the status values of a conceptual row.
 */
public interface RowStatus extends Serializable {
    /**
     * Values run from 1 to 4, and 0 is not defined here.
     */
    public static final int VALID = 1;
    public static final int CREATE_REQUEST = 2;
    public static final int UNDER_CREATION = 3;
    public static final int INVALID = 4;
}
