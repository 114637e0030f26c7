/*
 * Holds Opaque bytes as an OctetStringValue with a different type tag, so the encoder writes them
 * under the Opaque tag and toString shows hex even when the bytes are printable.
 */
package com.fenbetix.snmp;

/**
 * An SNMP Opaque: uninterpreted bytes, shown in hex.
 */
public class OpaqueValue extends OctetStringValue {
    public OpaqueValue() {
    }

    public OpaqueValue(byte[] value) {
        super(value);
    }

    public OpaqueValue(OpaqueValue v) {
        super(v);
    }

    public String toString() {
        return toHexString();
    }

    public int getType() {
        return SnmpValue.OPAQUE;
    }

    public String getTypeString() {
        return "Opaque";
    }

    public SnmpValue copy() {
        return new OpaqueValue(this);
    }
}
