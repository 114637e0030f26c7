package com.fenbetix.snmp;

/**
 * Shows the bytes of a BITS value as the set of bit numbers that are on, e.g. "{0, 2}". Bit 0 is
 * the most significant bit of the first byte.
 */
public class OctetStringBuffer {
    private byte[] value = new byte[0];

    public void setValue(byte[] value) {
        this.value = value == null ? new byte[0] : value;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer("{");
        boolean first = true;
        for (int i = 0; i < value.length; i++) {
            for (int bit = 0; bit < 8; bit++) {
                if ((value[i] & (0x80 >> bit)) != 0) {
                    if (!first) {
                        sb.append(", ");
                    }
                    first = false;
                    sb.append(i * 8 + bit);
                }
            }
        }
        sb.append("}");
        return sb.toString();
    }
}
