package com.fenbetix.snmp;

import java.math.BigInteger;

/**
 * BER encoder for SNMP values, PDUs and v1/v2c messages. It writes back to front: each encode call
 * puts its bytes in front of what is already there and returns how many it wrote, so a
 * constructed value is its contents encoded last-first followed by its length and tag.
 */
public class SnmpEncoder {
    byte[] buf;
    /**
     * Index of the first written byte; the encoding runs from here to the end of buf.
     */
    int pos;

    public SnmpEncoder() {
        buf = new byte[2048];
        pos = buf.length;
    }

    public void reset() {
        pos = buf.length;
    }

    public int getLength() {
        return buf.length - pos;
    }

    /**
     * A copy of the encoding, starting at index 0.
     */
    public byte[] getBytes() {
        byte[] r = new byte[getLength()];
        System.arraycopy(buf, pos, r, 0, r.length);
        return r;
    }

    private void ensure(int n) {
        if (pos >= n) {
            return;
        }
        int len = getLength();
        int size = buf.length * 2;
        while (size - len < n) {
            size *= 2;
        }
        byte[] nb = new byte[size];
        System.arraycopy(buf, pos, nb, size - len, len);
        buf = nb;
        pos = size - len;
    }

    int putByte(int b) {
        ensure(1);
        buf[--pos] = (byte) b;
        return 1;
    }

    int putBytes(byte[] b, int off, int len) {
        ensure(len);
        pos -= len;
        System.arraycopy(b, off, buf, pos, len);
        return len;
    }

    /**
     * Writes the length and tag in front of contentLength bytes already written.
     */
    int putHeader(int tag, int contentLength) {
        int n = 0;
        if (contentLength < 0x80) {
            n += putByte(contentLength);
        } else {
            int l = contentLength;
            int cnt = 0;
            while (l > 0) {
                n += putByte(l & 0xFF);
                l >>>= 8;
                cnt++;
            }
            n += putByte(0x80 | cnt);
        }
        n += putByte(tag);
        return n;
    }

    /**
     * Two's-complement INTEGER (or, with a leading zero when needed, an unsigned value) in the
     * fewest bytes.
     */
    int putInteger(int tag, long v) {
        int n = 0;
        do {
            n += putByte((int) (v & 0xFF));
            v >>= 8;
        } while (!(v == 0 && (buf[pos] & 0x80) == 0) && !(v == -1 && (buf[pos] & 0x80) != 0));
        return n + putHeader(tag, n);
    }

    int putOctets(int tag, byte[] b) {
        int n = putBytes(b, 0, b.length);
        return n + putHeader(tag, n);
    }

    public int encodeNull() {
        return putHeader(SnmpValue.NULL, 0);
    }

    /**
     * Counter32, Gauge32, TimeTicks and Unsigned32; the tag comes from getType().
     */
    public int encode(UnsignedInteger32 v) throws SnmpException {
        return putInteger(v.getType(), v.getValue());
    }

    public int encode(Counter64 v) throws SnmpException {
        BigInteger b = v.getValue();
        byte[] bytes = b.toByteArray();
        return putOctets(SnmpValue.COUNTER64, bytes);
    }

    public int encode(IntegerValue v) throws SnmpException {
        return putInteger(SnmpValue.INTEGER, v.getValue());
    }

    public int encode(OctetStringValue v) throws SnmpException {
        return putOctets(v.getType(), v.getValue());
    }

    public int encode(Oid oid) throws SnmpException {
        int len = oid.getLength();
        int n = 0;
        for (int i = len - 1; i >= 2; i--) {
            n += putSubId(oid.get(i));
        }
        if (len >= 2) {
            n += putSubId(oid.get(0) * 40 + oid.get(1));
        } else if (len == 1) {
            n += putSubId(oid.get(0) * 40);
        } else {
            n += putSubId(0);
        }
        return n + putHeader(SnmpValue.OID, n);
    }

    private int putSubId(long v) {
        int n = putByte((int) (v & 0x7F));
        v >>>= 7;
        while (v != 0) {
            n += putByte((int) (0x80 | (v & 0x7F)));
            v >>>= 7;
        }
        return n;
    }

    public int encode(EndOfMibView v) throws SnmpException {
        return putHeader(SnmpValue.END_OF_MIB_VIEW, 0);
    }

    public int encodeNoSuchInstance(SnmpNoSuchInstance v) throws SnmpException {
        return putHeader(SnmpValue.NO_SUCH_INSTANCE, 0);
    }

    public int encodeNoSuchObject(SnmpNoSuchObject v) throws SnmpException {
        return putHeader(SnmpValue.NO_SUCH_OBJECT, 0);
    }

    /**
     * A value; null is sent as NULL (the value of a binding in a request).
     */
    public int encodeValue(SnmpValue v) throws SnmpException {
        if (v == null) {
            return encodeNull();
        }
        return v.encode(this);
    }

    public int encodeVarBinds(SnmpPduBase pdu) throws SnmpException {
        int n = 0;
        for (int i = pdu.getVarBindCount() - 1; i >= 0; i--) {
            VarBind vb = pdu.getVarBind(i);
            int m = encodeValue(vb.getValue());
            m += encode(vb.getName());
            n += m + putHeader(SnmpValue.SEQUENCE, m);
        }
        return n + putHeader(SnmpValue.SEQUENCE, n);
    }

    /**
     * The PDU alone: [tag] { request-id, error-status, error-index, bindings }.
     */
    public int encode(ScopedPdu pdu) throws SnmpException {
        int n = encodeVarBinds(pdu);
        n += putInteger(SnmpValue.INTEGER, pdu.errorIndex);
        n += putInteger(SnmpValue.INTEGER, pdu.errorStatus);
        n += putInteger(SnmpValue.INTEGER, pdu.requestId);
        return n + putHeader(pdu.getType() & 0xFF, n);
    }

    /**
     * The v1 Trap-PDU alone: [4] { enterprise, agent-addr, generic, specific, time-stamp,
     * bindings }.
     */
    public int encode(TrapV1Pdu trap) throws SnmpException {
        int n = encodeVarBinds(trap);
        n += putInteger(SnmpValue.TIMETICKS, trap.getTimestamp() & 0xFFFFFFFFL);
        n += putInteger(SnmpValue.INTEGER, trap.getSpecific());
        n += putInteger(SnmpValue.INTEGER, trap.getGeneric());
        IpAddress addr;
        try {
            addr = new IpAddress(trap.getIpAddress() == null ? "0.0.0.0" : trap.getIpAddress());
        } catch (IllegalArgumentException ex) {
            throw new SnmpException("Bad agent address: " + trap.getIpAddress());
        }
        n += encode(addr);
        n += encode(trap.getEnterprise());
        return n + putHeader(SnmpConstants.V1TRAP & 0xFF, n);
    }

    /**
     * A whole v1 trap message: { version 0, community, Trap-PDU }.
     */
    public int encodeTrap(TrapV1Pdu trap, String community) throws SnmpException {
        int n = encode(trap);
        n += putOctets(SnmpValue.OCTETSTRING, (community == null ? "" : community).getBytes());
        n += putInteger(SnmpValue.INTEGER, SnmpConstants.SNMPV1);
        return n + putHeader(SnmpValue.SEQUENCE, n);
    }

    /**
     * A whole v1/v2c message: { version, community, PDU }. A SET goes with the write community,
     * anything else with the read community.
     */
    public int encodeScoped(ScopedPdu pdu, int version, String readCommunity, String writeCommunity)
            throws SnmpException {
        String community = pdu.getType() == SnmpConstants.SET ? writeCommunity : readCommunity;
        int n = encode(pdu);
        n += putOctets(SnmpValue.OCTETSTRING, (community == null ? "" : community).getBytes());
        n += putInteger(SnmpValue.INTEGER, version);
        return n + putHeader(SnmpValue.SEQUENCE, n);
    }
}
