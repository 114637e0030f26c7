package com.fenbetix.snmp;

import java.util.Arrays;
import java.util.StringTokenizer;

/**
 * An SNMP OCTET STRING. toString shows printable text as it is, and anything else as
 * space-separated "0xNN" tokens, which getBytes turns back into bytes.
 */
public class OctetStringValue implements SnmpValue {
    protected byte[] value;

    public OctetStringValue() {
        value = new byte[0];
    }

    public OctetStringValue(String text) {
        value = text == null ? new byte[0] : text.getBytes();
    }

    public OctetStringValue(byte[] value) {
        this.value = value == null ? new byte[0] : value;
    }

    public OctetStringValue(OctetStringValue v) {
        this.value = (byte[]) v.value.clone();
    }

    public byte[] getValue() {
        return value;
    }

    /**
     * Text of printable characters (tab, CR and LF allowed; one trailing NUL ignored), or null.
     */
    static String printable(byte[] b) {
        int len = b.length;
        if (len > 0 && b[len - 1] == 0) {
            len--;
        }
        for (int i = 0; i < len; i++) {
            int c = b[i] & 0xFF;
            if ((c < 0x20 || c > 0x7E) && c != '\t' && c != '\r' && c != '\n') {
                return null;
            }
        }
        return new String(b, 0, len);
    }

    /**
     * Space-separated "0xNN" tokens, e.g. "0x00 0x11 0x22".
     */
    public String toHexString() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < value.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            int c = value[i] & 0xFF;
            sb.append("0x");
            if (c < 0x10) {
                sb.append('0');
            }
            sb.append(Integer.toHexString(c).toUpperCase());
        }
        return sb.toString();
    }

    public String toString() {
        if (value == null) {
            return "";
        }
        String s = printable(value);
        if (s != null) {
            return s;
        }
        return toHexString();
    }

    /**
     * The bytes of a shown value: "0xNN" tokens (separated by blanks or colons) become bytes, any
     * other text is taken as it is.
     */
    public static byte[] getBytes(String shown) {
        if (shown == null) {
            return new byte[0];
        }
        String s = shown.trim();
        StringTokenizer st = new StringTokenizer(s, " :");
        int n = st.countTokens();
        if (n == 0 || !s.startsWith("0x") && !s.startsWith("0X")) {
            return shown.getBytes();
        }
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) {
            String t = st.nextToken();
            if (t.length() < 3 || t.length() > 4 || !(t.startsWith("0x") || t.startsWith("0X"))) {
                return shown.getBytes();
            }
            try {
                b[i] = (byte) Integer.parseInt(t.substring(2), 16);
            } catch (NumberFormatException ex) {
                return shown.getBytes();
            }
        }
        return b;
    }

    public int getType() {
        return SnmpValue.OCTETSTRING;
    }

    public String getTypeString() {
        return "OctetString";
    }

    public SnmpValue copy() {
        return new OctetStringValue(this);
    }

    public int encode(SnmpEncoder encoder) throws SnmpException {
        return encoder.encode(this);
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof OctetStringValue) || ((OctetStringValue) o).getType() != getType()) {
            return false;
        }
        return Arrays.equals(value, ((OctetStringValue) o).value);
    }

    public int hashCode() {
        return Arrays.hashCode(value);
    }
}
