/*
 * Represents the noSuchObject result of a variable binding; it holds no data, so each copy is a
 * fresh instance and every instance reports the same type.
 */
package com.fenbetix.snmp;

/**
 * Value standing for a noSuchObject result of a variable binding.
 */
class SnmpNoSuchObject implements SnmpValue {
    public SnmpNoSuchObject() {
    }

    public String toString() {
        return "(Snmp No Such Object) ";
    }

    public SnmpValue copy() {
        return new SnmpNoSuchObject();
    }

    /**
     * Returns the int that the encoder's noSuchObject method gives back for this instance.
     */
    public int encode(SnmpEncoder encoder) throws SnmpException {
        return encoder.encodeNoSuchObject(this);
    }

    public String getTypeString() {
        return "NoSuchObject";
    }

    public int getType() {
        return 128;
    }
}
