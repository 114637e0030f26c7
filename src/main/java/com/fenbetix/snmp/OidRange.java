/*
 * Holds an OID range from start to an optional end, where a null end means the single OID start.
 * Ranges sort by start alone, and toString writes start:end or just start.
 */
package com.fenbetix.snmp;

import java.io.Serializable;

public class OidRange implements Serializable, Comparable {

    Oid start;

    Oid end;


    public OidRange(String start) {
        this(new Oid(start));
    }


    public OidRange(String start, String end) {
        // A blank or whitespace-only end string becomes null, which makes the range a single OID.
        this(new Oid(start),
                end == null || end.trim().length() == 0 ? null : new Oid(end));
    }


    public OidRange(Oid start) {
        this(start, null);
    }


    public OidRange(Oid start, Oid end) {
        this.start = start;
        this.end = end;
    }

    /**
     * Creates a copy of the given range with copied OIDs.
     *
     * @param other the range to copy
     */
    public OidRange(OidRange other) {
        this.start = new Oid(other.start);
        if (other.end != null) {
            this.end = new Oid(other.end);
        }
    }

    public int compareTo(Object o) {
        OidRange or = (OidRange) o;
        return this.start.compareTo(or.start);
    }

    public String toString() {
        String str = start + "";
        if (end != null) str += ":" + end;
        return str;
    }
}
