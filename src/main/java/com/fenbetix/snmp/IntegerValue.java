/*
 * Holds a signed 32-bit SNMP INTEGER. encode hands the object back to SnmpEncoder, so the
 * encoder's IntegerValue method chooses the wire form. equals and hashCode both use the plain int,
 * so equal values share a hash.
 */
package com.fenbetix.snmp;

/**
 * An SNMP INTEGER (Integer32).
 */
public class IntegerValue implements SnmpValue {
    int value;

    public IntegerValue(int value) {
        this.value = value;
    }

    /**
     * @throws NumberFormatException if the text is not a decimal Integer32
     */
    public IntegerValue(String value) {
        // Trimming first lets " 42 " parse as 42. Text such as "4.2", or a number beyond the int
        // range, still throws.
        this.value = Integer.parseInt(value.trim());
    }

    public IntegerValue(IntegerValue v) {
        this.value = v.value;
    }

    public int getValue() {
        return value;
    }

    public String toString() {
        return "" + value;
    }

    public int getType() {
        return SnmpValue.INTEGER;
    }

    public String getTypeString() {
        return "Integer";
    }

    public SnmpValue copy() {
        return new IntegerValue(this);
    }

    public int encode(SnmpEncoder encoder) throws SnmpException {
        return encoder.encode(this);
    }

    public boolean equals(Object o) {
        return (o instanceof IntegerValue) && ((IntegerValue) o).value == value;
    }

    public int hashCode() {
        return value;
    }
}
