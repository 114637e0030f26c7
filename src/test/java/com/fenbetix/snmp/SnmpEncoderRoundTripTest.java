/*
 * PDUs built in code are encoded with SnmpEncoder. The v1 GET is compared byte for byte with a
 * fixed expected sequence. The other messages are decoded again with
 * SnmpDecoder.decodeCommunityMessage and compared field by field. Only the first getLength() bytes
 * of the encoder's buffer form the message, which is why the decoder gets that length. The last
 * case feeds broken buffers and expects each to be refused.
 */
package com.fenbetix.snmp;

import java.math.BigInteger;
import java.util.Arrays;

import junit.framework.TestCase;

/**
 * BER encoding of values, PDUs, v1/v2c messages and v1 traps, read back by the decoder.
 */
public class SnmpEncoderRoundTripTest extends TestCase {

    public void testV1GetMatchesTheStandardEncoding() throws Exception {
        ScopedPdu pdu = new ScopedPdu(SnmpConstants.GET);
        pdu.setRequestId(1);
        // A null value is given for the variable of the GET.
        pdu.addVarBind(new VarBind(".1.3.6.1.2.1.1.1.0", null));
        SnmpEncoder enc = new SnmpEncoder();
        // A GET is sent with the first community (the expected bytes spell public), while the SET
        // below comes back with the second one, private.
        enc.encodeScoped(pdu, SnmpConstants.SNMPV1, "public", "private");
        int[] expected = {0x30, 0x26, 0x02, 0x01, 0x00, 0x04, 0x06, 'p', 'u', 'b', 'l', 'i', 'c', 0xa0, 0x19,
            0x02, 0x01, 0x01, 0x02, 0x01, 0x00, 0x02, 0x01, 0x00, 0x30, 0x0e, 0x30, 0x0c, 0x06, 0x08, 0x2b, 0x06,
            0x01, 0x02, 0x01, 0x01, 0x01, 0x00, 0x05, 0x00};
        byte[] b = enc.getBytes();
        // The encoded length must equal the expected length exactly, and the loop then compares
        // every byte.
        assertEquals(expected.length, enc.getLength());
        for (int i = 0; i < expected.length; i++) {
            assertEquals("byte " + i, (byte) expected[i], b[i]);
        }
    }

    public void testEveryValueTypeRoundTrips() throws Exception {
        // The values sit at encoding limits. -129 needs two content bytes, and the 300-byte string
        // needs a multi-byte length. The OID arcs 4294967295 and 128 need several base-128 bytes,
        // and .2.999 folds its first two arcs into one value above 127. Counter32 is at its
        // unsigned maximum, Gauge32 has the top bit set, and Counter64 is at 2^64 - 1.
        SnmpValue[] values = {
            new IntegerValue(-129), new IntegerValue(Integer.MAX_VALUE), new IntegerValue(0),
            new OctetStringValue(new byte[] {0, (byte) 0xff, 'a'}), new OctetStringValue(new byte[300]),
            new Oid(".1.3.6.1.4.1.4294967295.128.2"), new Oid(".2.999.3"), new IpAddress("127.0.0.255"),
            new Counter32(0xFFFFFFFFL), new SnmpGauge32(0x80000000L), new SnmpTimeTicks(1),
            new OpaqueValue(new byte[] {1, 2}), new Counter64(new BigInteger("18446744073709551615")),
            new UnsignedInteger32(128),
        };
        ScopedPdu set = new ScopedPdu(SnmpConstants.SET);
        // The largest positive request id must survive the round trip.
        set.setRequestId(0x7fffffff);
        for (int i = 0; i < values.length; i++) {
            // Each value gets its own OID ending in its array index, so the decoded variables can
            // be matched by position.
            set.addVarBind(new VarBind(".1.3.6.1.2." + i, values[i]));
        }
        // The two exception values are appended after the array, at positions values.length and
        // values.length + 1.
        set.addVarBind(new VarBind(".1.3.6.1.3", SnmpValue.END_OF_MIB_VIEW_OBJECT));
        set.addVarBind(new VarBind(".1.3.6.1.4", SnmpValue.NO_SUCH_INSTANCE_OBJECT));
        SnmpEncoder enc = new SnmpEncoder();
        enc.encodeScoped(set, SnmpConstants.SNMPV2, "public", "private");

        ScopedPdu back = (ScopedPdu) SnmpDecoder.decodeCommunityMessage(enc.getBytes(), 0, enc.getLength());
        assertEquals(SnmpConstants.SNMPV2, back.getVersion());
        assertEquals("private", back.getCommunity());
        assertEquals(SnmpConstants.SET, back.getType());
        assertEquals(0x7fffffff, back.getRequestId());
        for (int i = 0; i < values.length; i++) {
            VarBind vb = back.getVarBind(i);
            assertEquals(new Oid(".1.3.6.1.2." + i), vb.getName());
            assertEquals(values[i].getType(), vb.getValue().getType());
            // Values are compared by type and by text.
            assertEquals(values[i].toString(), vb.getValue().toString());
        }
        assertEquals(SnmpValue.END_OF_MIB_VIEW, back.getVarBind(values.length).getValue().getType());
        assertEquals(SnmpValue.NO_SUCH_INSTANCE, back.getVarBind(values.length + 1).getValue().getType());
    }

    public void testV1TrapRoundTrips() throws Exception {
        TrapV1Pdu trap = new TrapV1Pdu(new Oid(".1.3.6.1.4.1.8072"));
        trap.setIpAddress("127.1.1.2");
        trap.setGeneric(6);
        // A negative specific code and the unsigned 32-bit maximum timestamp must both come back
        // unchanged.
        trap.setSpecific(-1);
        trap.setTimestamp(0xFFFFFFFFL);
        trap.addVarBind(new VarBind(".1.3.6.1.2.1.1.5.0", new OctetStringValue("x")));
        SnmpEncoder enc = new SnmpEncoder();
        enc.encodeTrap(trap, "traps");
        TrapV1Pdu back = (TrapV1Pdu) SnmpDecoder.decodeCommunityMessage(enc.getBytes(), 0, enc.getLength());
        assertEquals("traps", back.getCommunity());
        assertEquals(trap.getEnterprise(), back.getEnterprise());
        assertEquals("127.1.1.2", back.getIpAddress());
        assertEquals(-1, back.getSpecific());
        assertEquals(0xFFFFFFFFL, back.getTimestamp());
        assertEquals("x", back.getFirstVarBind().getValue().toString());
    }

    public void testMalformedMessagesAreRefused() {
        // Three malformed buffers; each one must be refused by the decoder.
        byte[][] bad = {{0x30, 0x03, 0x02, 0x01}, {0x04, 0x00}, {0x30, (byte) 0x84, 0x7f, 0, 0, 0}};
        for (int i = 0; i < bad.length; i++) {
            try {
                SnmpDecoder.decodeCommunityMessage(bad[i], 0, bad[i].length);
                // fail throws an assertion error, which is not an SnmpException, so it is not
                // swallowed by the catch below.
                fail("accepted " + Arrays.toString(bad[i]));
            } catch (SnmpException ex) {
                // expected
            }
        }
    }
}
