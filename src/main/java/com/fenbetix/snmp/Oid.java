package com.fenbetix.snmp;

/**
 * An SNMP OBJECT IDENTIFIER: a sequence of unsigned 32-bit sub-identifiers. The text form is
 * dotted with a leading dot, e.g. ".1.3.6.1.2.1.1.1.0"; an empty OID prints as "".
 */
public class Oid implements SnmpValue, Comparable {
    /**
     * Build constant tested all over the MIB code; 0 in this build.
     */
    public static int flag = 0;
    public static int guard;

    long[] subIds;
    int length;

    public Oid() {
        subIds = new long[16];
        length = 0;
    }

    /**
     * Parses dotted decimal text, with or without a leading dot. An empty string gives an empty
     * OID.
     *
     * @throws NumberFormatException if a part is not a number in [0, 0xFFFFFFFF]
     */
    public Oid(String oid) {
        this();
        append(oid);
    }

    public Oid(Oid oid) {
        subIds = new long[Math.max(oid.length, 16)];
        System.arraycopy(oid.subIds, 0, subIds, 0, oid.length);
        length = oid.length;
    }

    /**
     * Appends dotted text such as "1.2.3" or ".0" and returns this OID.
     */
    public Oid append(String oid) {
        String s = oid.trim();
        int start = 0;
        if (s.startsWith(".")) {
            start = 1;
        }
        while (start < s.length()) {
            int end = s.indexOf('.', start);
            if (end < 0) {
                end = s.length();
            }
            append(parseSubId(s.substring(start, end)));
            start = end + 1;
        }
        return this;
    }

    public Oid append(long[] ids) {
        for (int i = 0; i < ids.length; i++) {
            append(ids[i]);
        }
        return this;
    }

    public Oid append(long subId) {
        if (subId < 0 || subId > 0xFFFFFFFFL) {
            throw new NumberFormatException("Sub-identifier out of range: " + subId);
        }
        if (length == subIds.length) {
            long[] n = new long[subIds.length * 2];
            System.arraycopy(subIds, 0, n, 0, length);
            subIds = n;
        }
        subIds[length++] = subId;
        return this;
    }

    private static long parseSubId(String s) {
        if (s.length() == 0) {
            throw new NumberFormatException("Empty sub-identifier");
        }
        return Long.parseLong(s);
    }

    public int getLength() {
        return length;
    }

    public long get(int i) {
        if (i < 0 || i >= length) {
            throw new IndexOutOfBoundsException("Index: " + i + ", Length: " + length);
        }
        return subIds[i];
    }

    /**
     * A new OID with the sub-identifiers from index from to index to (exclusive).
     */
    public Oid suboid(int from, int to) {
        if (from < 0 || to > length || from > to) {
            throw new IndexOutOfBoundsException("suboid(" + from + ", " + to + ") of length " + length);
        }
        Oid r = new Oid();
        for (int i = from; i < to; i++) {
            r.append(subIds[i]);
        }
        return r;
    }

    /**
     * True when this OID lies in the subtree rooted at prefix (or equals it).
     */
    public boolean startsWith(Oid prefix) {
        if (prefix.length > length) {
            return false;
        }
        for (int i = 0; i < prefix.length; i++) {
            if (subIds[i] != prefix.subIds[i]) {
                return false;
            }
        }
        return true;
    }

    public boolean endsWith(String s) {
        return toString().endsWith(s);
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            sb.append('.').append(subIds[i]);
        }
        return sb.toString();
    }

    public int compareTo(Object o) {
        Oid other = (Oid) o;
        int n = Math.min(length, other.length);
        for (int i = 0; i < n; i++) {
            if (subIds[i] != other.subIds[i]) {
                return subIds[i] < other.subIds[i] ? -1 : 1;
            }
        }
        return length - other.length;
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof Oid)) {
            return false;
        }
        Oid other = (Oid) o;
        return other.length == length && compareTo(other) == 0;
    }

    public int hashCode() {
        int h = length;
        for (int i = 0; i < length; i++) {
            h = h * 31 + (int) subIds[i];
        }
        return h;
    }

    public int getType() {
        return SnmpValue.OID;
    }

    public String getTypeString() {
        return "OID";
    }

    public SnmpValue copy() {
        return new Oid(this);
    }

    public int encode(SnmpEncoder encoder) throws SnmpException {
        return encoder.encode(this);
    }
}
