/*
 * Decodes BER data from a window of a byte array by moving one read position forward, each read
 * consuming a tag, a length and the content. readValue maps a tag to its SnmpValue type, and
 * readVarBinds, readPdu and decodeCommunityMessage nest these reads in message order: version,
 * community, PDU, then bindings. Reads are bounded by end, and a truncated or mislabeled part
 * raises SnmpException.
 */
package com.fenbetix.snmp;

import java.math.BigInteger;

/**
 * BER decoder for SNMP values, PDUs and v1/v2c messages: the reading side of SnmpEncoder.
 */
class SnmpDecoder {
    /**
     * pos is the next byte to read and end is one past the last readable byte, so the window is
     * buf[offset, offset + length).
     */
    byte[] buf;
    int pos;
    int end;

    SnmpDecoder(byte[] buf, int offset, int length) {
        this.buf = buf;
        this.pos = offset;
        this.end = offset + length;
    }

    int readByte() throws SnmpException {
        if (pos >= end) {
            throw new SnmpException("Truncated message");
        }
        return buf[pos++] & 0xFF;
    }

    /**
     * Short form is one byte below 0x80; long form gives the count of length bytes in the low
     * seven bits, e.g. 0x82 0x01 0x00 is 256. The indefinite form (0x80) and more than four length
     * bytes are refused.
     */
    int readLength() throws SnmpException {
        int b = readByte();
        if (b < 0x80) {
            return b;
        }
        int cnt = b & 0x7F;
        if (cnt == 0 || cnt > 4) {
            throw new SnmpException("Unsupported BER length");
        }
        int len = 0;
        for (int i = 0; i < cnt; i++) {
            len = (len << 8) | readByte();
        }
        // Four length bytes with the top bit set turn negative in an int, and a length beyond the
        // bytes left cannot be read, so both fail here.
        if (len < 0 || len > end - pos) {
            throw new SnmpException("Bad BER length");
        }
        return len;
    }

    /**
     * Reads a tag that must be the given one, and returns the content length.
     */
    int readHeader(int tag) throws SnmpException {
        int t = readByte();
        if (t != tag) {
            throw new SnmpException("Expected tag 0x" + Integer.toHexString(tag) + ", got 0x"
                    + Integer.toHexString(t));
        }
        return readLength();
    }

    /**
     * Nine bytes allow a 64-bit value with one leading zero byte.
     */
    long readIntegerBody(int len, boolean unsigned) throws SnmpException {
        if (len < 1 || len > 9 || len > end - pos) {
            throw new SnmpException("Bad integer length");
        }
        // a signed value starts from all ones when its first byte is negative
        long v = (!unsigned && buf[pos] < 0) ? -1 : 0;
        // Example: signed bytes 0xFF 0x85 start from -1, stay -1 after the first byte and give
        // -123 after the second; unsigned 0x00 0xFF gives 255.
        for (int i = 0; i < len; i++) {
            v = (v << 8) | readByte();
        }
        // unsigned values are 32-bit counters, gauges and timeticks
        return unsigned ? v & 0xFFFFFFFFL : v;
    }

    int readInt() throws SnmpException {
        int len = readHeader(SnmpValue.INTEGER);
        return (int) readIntegerBody(len, false);
    }

    byte[] readOctetString() throws SnmpException {
        int len = readHeader(SnmpValue.OCTETSTRING);
        return readBytes(len);
    }

    byte[] readBytes(int len) throws SnmpException {
        if (len > end - pos) {
            throw new SnmpException("Truncated message");
        }
        byte[] b = new byte[len];
        System.arraycopy(buf, pos, b, 0, len);
        pos += len;
        return b;
    }

    Oid readOidBody(int len) throws SnmpException {
        Oid oid = new Oid();
        int stop = pos + len;
        if (stop > end) {
            throw new SnmpException("Truncated message");
        }
        boolean first = true;
        // Each sub-identifier is base 128, the high bit of a byte meaning more bytes follow; the
        // inner loop also stops at stop so it never takes bytes past this OID.
        while (pos < stop) {
            long v = 0;
            int b;
            do {
                b = readByte();
                v = (v << 7) | (b & 0x7F);
            } while ((b & 0x80) != 0 && pos < stop);
            if (first) {
                // The first number packs the first two arcs as X * 40 + Y: 43 gives 1 and 3, and
                // any value of 80 or more belongs to arc 2, so 100 gives 2 and 20.
                long x = v < 80 ? v / 40 : 2;
                oid.append(x);
                oid.append(v - x * 40);
                first = false;
            } else {
                // Masked to 32 bits so Oid.append, which refuses larger values, accepts it.
                oid.append(v & 0xFFFFFFFFL);
            }
        }
        return oid;
    }

    Oid readOid() throws SnmpException {
        return readOidBody(readHeader(SnmpValue.OID));
    }

    SnmpValue readValue() throws SnmpException {
        int tag = readByte();
        int len = readLength();
        // Each case consumes exactly len bytes, reading them or skipping them for the types that
        // carry no content.
        switch (tag) {
            case SnmpValue.INTEGER:
                return new IntegerValue((int) readIntegerBody(len, false));
            case SnmpValue.OCTETSTRING:
                return new OctetStringValue(readBytes(len));
            case SnmpValue.NULL:
                pos += len;
                return new NullValue();
            case SnmpValue.OID:
                return readOidBody(len);
            case SnmpValue.IPADDRESS:
                return new IpAddress(readBytes(len));
            case SnmpValue.COUNTER32:
                return new Counter32(readIntegerBody(len, true));
            case SnmpValue.GAUGE32:
                return new SnmpGauge32(readIntegerBody(len, true));
            case SnmpValue.TIMETICKS:
                return new SnmpTimeTicks(readIntegerBody(len, true));
            case SnmpValue.OPAQUE:
                return new OpaqueValue(readBytes(len));
            case SnmpValue.COUNTER64:
                // Signum 1 reads the bytes as an unsigned magnitude, so 0x80 gives 128 rather than
                // a negative number.
                return new Counter64(new BigInteger(1, readBytes(len)));
            case SnmpValue.NO_SUCH_OBJECT:
                pos += len;
                return new SnmpNoSuchObject();
            case SnmpValue.NO_SUCH_INSTANCE:
                pos += len;
                return new SnmpNoSuchInstance();
            case SnmpValue.END_OF_MIB_VIEW:
                pos += len;
                return new EndOfMibView();
            default:
                throw new SnmpException("Unknown value type 0x" + Integer.toHexString(tag));
        }
    }

    /**
     * The outer SEQUENCE length bounds the loop; each inner SEQUENCE header is read only to check
     * its tag, and bindings are added in wire order.
     */
    void readVarBinds(SnmpPduBase pdu) throws SnmpException {
        int len = readHeader(SnmpValue.SEQUENCE);
        int stop = pos + len;
        while (pos < stop) {
            readHeader(SnmpValue.SEQUENCE);
            Oid name = readOid();
            SnmpValue value = readValue();
            pdu.addVarBind(new VarBind(name, value));
        }
    }

    /**
     * A PDU of any type: a TrapV1Pdu for the v1 Trap-PDU, a TrapV2Pdu for SNMPv2-Trap and
     * InformRequest, a ScopedPdu for the others.
     */
    SnmpPduBase readPdu() throws SnmpException {
        int tag = readByte();
        // The PDU length is consumed without use, since each field checks its own header.
        readLength();
        // The cast sign-extends the tag byte, e.g. 0xA0 becomes -96, and that signed value is what
        // is compared with the SnmpConstants codes and stored by setCommand.
        int command = (byte) tag;
        if (command == SnmpConstants.V1TRAP) {
            // The v1 Trap-PDU has its own field order (enterprise, agent address, generic,
            // specific, time stamp), so it is handled before the general PDU path.
            TrapV1Pdu trap = new TrapV1Pdu(readOid());
            int len = readHeader(SnmpValue.IPADDRESS);
            trap.setIpAddress(new IpAddress(readBytes(len)).toString());
            trap.setGeneric(readInt());
            trap.setSpecific(readInt());
            len = readHeader(SnmpValue.TIMETICKS);
            trap.setTimestamp(readIntegerBody(len, true));
            readVarBinds(trap);
            return trap;
        }
        // PDU tags are context-specific and constructed, 0xA0 through 0xBF.
        if ((tag & 0xE0) != 0xA0) {
            throw new SnmpException("Not a PDU: 0x" + Integer.toHexString(tag));
        }
        ScopedPdu pdu;
        if (command == SnmpConstants.V2TRAP || command == SnmpConstants.INFORM) {
            pdu = new TrapV2Pdu();
        } else {
            pdu = new ScopedPdu();
        }
        pdu.setCommand(command);
        pdu.requestId = readInt();
        pdu.errorStatus = readInt();
        pdu.errorIndex = readInt();
        readVarBinds(pdu);
        return pdu;
    }

    /**
     * The version field of a message, leaving the position after it.
     */
    int readMessageVersion() throws SnmpException {
        readHeader(SnmpValue.SEQUENCE);
        return readInt();
    }

    /**
     * A whole v1/v2c message. The version and community are set on the PDU.
     */
    static SnmpPduBase decodeCommunityMessage(byte[] data, int offset, int length) throws SnmpException {
        SnmpDecoder dec = new SnmpDecoder(data, offset, length);
        int version = dec.readMessageVersion();
        if (version != SnmpConstants.SNMPV1 && version != SnmpConstants.SNMPV2) {
            throw new SnmpException("Not a community message, version " + version);
        }
        String community = new String(dec.readOctetString());
        SnmpPduBase pdu = dec.readPdu();
        pdu.setCommunity(community);
        // A TrapV1Pdu is not a ScopedPdu, so it gets only the community.
        if (pdu instanceof ScopedPdu) {
            ((ScopedPdu) pdu).version = version;
        }
        return pdu;
    }

    /**
     * The version of a message, or -1 if it is not an SNMP message.
     */
    static int peekVersion(byte[] data, int offset, int length) {
        try {
            // Only the outer SEQUENCE header and the version are read, so a message damaged after
            // them still yields its version.
            return new SnmpDecoder(data, offset, length).readMessageVersion();
        } catch (SnmpException ex) {
            return -1;
        }
    }
}
