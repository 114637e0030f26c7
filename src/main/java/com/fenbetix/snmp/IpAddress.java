/*
 * Stores an IPv4 address in the byte array inherited from OctetStringValue and reports the
 * IPADDRESS type. It is built from a dotted quad, from a raw array or by copying, and toString
 * prints it back as unsigned decimals.
 */
package com.fenbetix.snmp;

import java.util.StringTokenizer;

/**
 * An SNMP IpAddress: four octets shown as a dotted quad.
 */
public class IpAddress extends OctetStringValue {
    public IpAddress() {
        value = new byte[4];
    }

    public IpAddress(byte[] addr) {
        super(addr);
    }

    /**
     * @throws IllegalArgumentException if the text is not a dotted quad
     */
    public IpAddress(String dotted) {
        StringTokenizer st = new StringTokenizer(dotted.trim(), ".");
        // Exactly four dot-separated tokens are required. A non-numeric token makes parseInt throw
        // NumberFormatException, which is itself an IllegalArgumentException.
        if (st.countTokens() != 4) {
            throw new IllegalArgumentException("Not an IP address: " + dotted);
        }
        value = new byte[4];
        for (int i = 0; i < 4; i++) {
            int b = Integer.parseInt(st.nextToken());
            if (b < 0 || b > 255) {
                throw new IllegalArgumentException("Not an IP address: " + dotted);
            }
            // Parts from 128 to 255 become negative bytes, e.g. 200 is stored as -56. toString
            // masks with 0xFF to show them unsigned again.
            value[i] = (byte) b;
        }
    }

    public IpAddress(IpAddress v) {
        super(v);
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < value.length; i++) {
            if (i > 0) {
                sb.append('.');
            }
            sb.append(value[i] & 0xFF);
        }
        return sb.toString();
    }

    public int getType() {
        return SnmpValue.IPADDRESS;
    }

    public String getTypeString() {
        return "IpAddress";
    }

    public SnmpValue copy() {
        return new IpAddress(this);
    }
}
