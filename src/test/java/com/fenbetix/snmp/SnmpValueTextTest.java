/*
 * Checks value classes without a network: Oid parsing, order and slicing, OctetStringValue text
 * and hex forms, label-to-class mapping in VarBindBuilder and SnmpTypeUtil, TimeTicks text,
 * Counter32 wrap-around, SnmpTarget equality and V2TrapPdu.toV1Trap.
 */
package com.fenbetix.snmp;

import com.fenbetix.util.SnmpTarget;

import junit.framework.TestCase;

/**
 * Text forms and conversions of SNMP values, and the slips mended in the first-commit value classes.
 */
public class SnmpValueTextTest extends TestCase {

    public void testOidTextOrderAndAppend() {
        assertEquals(new Oid(".1.3.6.1"), new Oid("1.3.6.1"));
        assertEquals(".1.3.6.1", new Oid("1.3.6.1").toString());
        assertEquals("", new Oid().toString());
        // Ordering is numeric per subidentifier, so 2 sorts before 10 where plain string order
        // would invert them, and a prefix sorts before any longer OID.
        assertTrue(new Oid(".1.3.6.1.2").compareTo(new Oid(".1.3.6.1.10")) < 0);
        assertTrue(new Oid(".1.3.6").compareTo(new Oid(".1.3.6.0")) < 0);
        Oid oid = new Oid(".1.3.6.1.2.1.1.1");
        // append changes the Oid in place and returns the same object, so oid now ends in .0.
        assertSame(oid, oid.append(".0"));
        assertEquals(".1.3.6.1.2.1.1.1.0", oid.toString());
        // suboid takes a zero-based start and an exclusive end: indexes 7 and 8 of the nine
        // subidentifiers are 1 and 0.
        assertEquals(".1.0", oid.suboid(7, 9).toString());
        try {
            new Oid("1.3.x");
            fail("accepted a name");
        } catch (NumberFormatException ex) {
            // expected
        }
    }

    public void testOctetStringShowsTextOrHexAndReadsItBack() {
        assertEquals("router 1", new OctetStringValue("router 1").toString());
        byte[] mac = {0x00, 0x11, 0x22, 0x33, 0x44, 0x55};
        String shown = new OctetStringValue(mac).toString();
        assertEquals("0x00 0x11 0x22 0x33 0x44 0x55", shown);
        assertEquals(new OctetStringValue(mac), new OctetStringValue(OctetStringValue.getBytes(shown)));
        // Input that is not made up only of hex tokens stays text, so the bytes start with the
        // characters 0xAB.
        assertEquals("0xAB", new String(OctetStringValue.getBytes("0xAB but text")).substring(0, 4));
        assertEquals("127.1.2.3", new IpAddress("127.1.2.3").toString());
    }

    public void testTypeNamesConvertAndRoundTrip() {
        String[] labels = {"Octet String", "Integer", "OID", "Gauge", "32-bit Counter", "Ip Address", "TimeTicks",
            "64-bit Counter", "Unsigned Integer", "BITS"};
        Class[] classes = {OctetStringValue.class, IntegerValue.class, Oid.class, SnmpGauge32.class, Counter32.class,
            IpAddress.class, SnmpTimeTicks.class, Counter64.class, UnsignedInteger32.class, OctetStringValue.class};
        String[] texts = {"abc", "-5", ".1.3.6", "7", "8", "1.2.3.4", "100", "9", "10", "0x01 0x02"};
        VarBindBuilder b = new VarBindBuilder(".1.3.6.1.2.1.1.5.0", labels[0], texts[0]);
        for (int i = 1; i < labels.length; i++) {
            b.createVarBind(".1.3.6.1.2.1.1.5." + i, labels[i], texts[i]);
        }
        VarBind[] vbs = b.getVarBinds();
        assertEquals(labels.length, vbs.length);
        for (int i = 0; i < labels.length; i++) {
            // BITS maps to OctetStringValue just as Octet String does, and its text 0x01 0x02 is
            // read as two bytes, as checked below.
            assertSame(labels[i], classes[i], vbs[i].getValue().getClass());
        }
        assertEquals(2, ((OctetStringValue) vbs[9].getValue()).getValue().length);

        int[] tags = {2, 4, 6, 0x40, 0x41, 0x42, 0x43, 0x44, 0x46};
        for (int i = 0; i < tags.length; i++) {
            assertEquals(tags[i], SnmpTypeUtil.getType(SnmpTypeUtil.getTypeString(tags[i])));
        }
    }

    public void testTimeTicksShowAsUptime() {
        // TimeTicks count hundredths of a second: 9006101 is 90061.01 s, which is one day (86400
        // s) plus 3661.01 s, shown as 01:01:01.01.
        assertEquals("1 day, 01:01:01.01", SnmpTimeTicks.getTimeString(9006101));
        assertEquals("00:00:12.34", new SnmpTimeTicks(1234).getTimeString());
    }

    public void testCounter32WrapsToZero() {
        Counter32 c = new Counter32(0xFFFFFFFFL);
        c.inc(1);
        assertEquals(0, c.getValue());
        c.setValue(0xFFFFFFFEL);
        // 0xFFFFFFFE plus 5 is 2^32 + 3, which wraps modulo 2^32 to 3.
        c.inc(5);
        assertEquals(3, c.getValue());
    }

    public void testTargetsEqualIgnoringCaseHashAlike() {
        SnmpTarget a = new SnmpTarget("Router.Example:1161");
        SnmpTarget b = new SnmpTarget("router.example", 1161, "public", "private");
        // The host is compared ignoring case and the port is read from the host:port form; equal
        // targets must also hash alike.
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
    }

    public void testV2TrapConvertsToV1() {
        VarBind[] objects = {
            new VarBind(".1.3.6.1.2.1.2.2.1.1.3", new IntegerValue(3)),
            new VarBind(".1.3.6.1.2.1.31.1.1.1.6.3", new Counter64(5)),
        };
        V2TrapPdu v2 = new V2TrapPdu(500, new Oid(".1.3.6.1.6.3.1.1.5.3"), objects);
        TrapV1Pdu v1 = v2.toV1Trap("127.0.0.2");
        // linkDown maps to generic trap 2, the time and agent address carry over, and the two
        // bindings become one, consistent with v1 having no Counter64.
        assertEquals(2, v1.getGeneric());
        assertEquals("linkDown", v1.getGenericString());
        assertEquals(500, v1.getTimestamp());
        assertEquals("127.0.0.2", v1.getIpAddress());
        assertEquals(1, v1.getVarBindCount());

        v1 = new V2TrapPdu(1, new Oid(".1.3.6.1.4.1.9.0.5"), null).toV1Trap("127.0.0.2");
        // An enterprise-specific OID gives generic 6, its last subidentifier as the specific code,
        // and the part before .0.5 as the enterprise.
        assertEquals(6, v1.getGeneric());
        assertEquals(5, v1.getSpecific());
        assertEquals(new Oid(".1.3.6.1.4.1.9"), v1.getEnterprise());
    }
}
