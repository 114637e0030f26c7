package com.fenbetix.snmp;

/**
 * The BER NULL a received binding may carry (e.g. in a trap). Requests send NULL for bindings with
 * no value.
 */
class NullValue implements SnmpValue {
    public String toString() {
        return "NULL";
    }

    public int getType() {
        return SnmpValue.NULL;
    }

    public String getTypeString() {
        return "Null";
    }

    public SnmpValue copy() {
        return new NullValue();
    }

    public int encode(SnmpEncoder encoder) throws SnmpException {
        return encoder.encodeNull();
    }

    public boolean equals(Object o) {
        return o instanceof NullValue;
    }

    public int hashCode() {
        return SnmpValue.NULL;
    }
}
