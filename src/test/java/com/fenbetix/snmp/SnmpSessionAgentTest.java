/*
 * Version 1 and version 2c requests go through SnmpSession to the local agent. The cases cover
 * get, get-next and set, subtree walks and full walks, and tables read through SnmpTableModel.
 * They also check timeouts and a close from another thread while a request is blocked. open gives
 * each session a 2-second timeout. setThenRestore puts sysName back afterwards, so the agent ends
 * each case as it began.
 */
package com.fenbetix.snmp;

import java.net.DatagramSocket;
import java.util.Vector;

import junit.framework.TestCase;

/**
 * v1 and v2c sessions against the snmpd on 127.0.0.1:11161 (communities public and private).
 */
public class SnmpSessionAgentTest extends TestCase {
    static final String SYS_DESCR = ".1.3.6.1.2.1.1.1.0";
    static final String SYS_NAME = ".1.3.6.1.2.1.1.5.0";
    /** Near the end of the agent's view: the subtree under .6.5 has 3 instances, .6.6 three more. */
    static final String LATE = ".1.3.6.1.6.3.16.1.5.2.1.6.5";

    /** Records the replies of a walk; closes the session after stopAfter replies if set. */
    static class Recorder implements TrapListener {
        /**
         * Receives every reply of a walk, in arrival order.
         */
        Vector replies = new Vector();
        /**
         * -1 never equals a reply count, so by default the recorder never closes the session.
         */
        int stopAfter = -1;

        public void handleMsg(Object source, SnmpObject msg) {
            replies.add(msg);
            if (replies.size() == stopAfter) {
                ((SnmpSession) source).close();
            }
        }

        ScopedPdu get(int i) {
            return (ScopedPdu) replies.get(i);
        }
    }

    static SnmpSession open(int version, String read) throws Exception {
        // The write community is always private; the loops below pass 0 and 1 as the version.
        SnmpSession s = new SnmpSession("127.0.0.1", 11161, read, "private", version);
        s.setTimeout(2000);
        return s;
    }

    public void testGetOneAndSeveralAndGetNext() throws Exception {
        SnmpSession s = open(SnmpConstants.SNMPV2, "public");
        ScopedPdu r = s.snmpGetRequest(SYS_DESCR);
        assertEquals(0, r.getErrorStatus());
        assertTrue(r.getFirstVarBind().getValue() instanceof OctetStringValue);

        // Both OIDs go in one request. The unknown one does not fail the request: in v2c it comes
        // back as a noSuchObject value next to the time ticks.
        r = s.snmpGetRequest(new String[] {".1.3.6.1.2.1.1.3.0", ".1.3.6.1.2.1.1.99.0"});
        assertEquals(2, r.getVarBindCount());
        assertTrue(r.getVarBind(0).getValue() instanceof SnmpTimeTicks);
        assertEquals(SnmpValue.NO_SUCH_OBJECT, r.getVarBind(1).getValue().getType());

        // A get-next from the group OID returns its first instance, sysDescr.0.
        r = s.snmpGetNextRequest(".1.3.6.1.2.1.1");
        assertEquals(SYS_DESCR, r.getFirstVarBind().getName().toString());
        s.close();
        assertEquals("Stopped", s.getStateString());
    }

    public void testErrorStatusIsReturnedNotThrown() throws Exception {
        SnmpSession v1 = open(SnmpConstants.SNMPV1, "public");
        ScopedPdu r = v1.snmpGetRequest(".1.3.6.1.2.1.1.99.0");
        // In v1 the missing object is reported as error status 2 with the text noSuchName, and no
        // exception is thrown.
        assertEquals(2, r.getErrorStatus());
        assertEquals("noSuchName", r.getErrorString());
        v1.close();

        // a SET with a read-only write community
        SnmpSession v2 = new SnmpSession("127.0.0.1", 11161, "public", "public", SnmpConstants.SNMPV2);
        ScopedPdu set = new ScopedPdu(SnmpConstants.SET);
        set.addVarBind(new VarBind(SYS_NAME, new OctetStringValue("x")));
        // The write community here is public, which may only read, so the SET is answered with
        // error status 6 instead of an exception.
        assertEquals(6, v2.snmpSetRequest(set).getErrorStatus());
        v2.close();
    }

    public void testSetWithWriteCommunityThenRestore() throws Exception {
        for (int version = 0; version < 2; version++) {
            SnmpSession s = open(version, "public");
            setThenRestore(s, "fenbetix-test");
            s.close();
        }
    }

    /**
     * Sets sysName.0 to the value, reads it back and sets the old name again.
     */
    static void setThenRestore(SnmpSession s, String value) throws Exception {
        // The current name is read first so it can be written back at the end.
        String old = s.snmpGetRequest(SYS_NAME).getFirstVarBind().getValue().toString();
        ScopedPdu set = new ScopedPdu(SnmpConstants.SET);
        set.addVarBind(new VarBind(SYS_NAME, new OctetStringValue(value)));
        assertEquals(0, s.snmpSetRequest(set).getErrorStatus());
        assertEquals(value, s.snmpGetRequest(SYS_NAME).getFirstVarBind().getValue().toString());
        set = new ScopedPdu(SnmpConstants.SET);
        set.addVarBind(new VarBind(SYS_NAME, new OctetStringValue(old)));
        assertEquals(0, s.snmpSetRequest(set).getErrorStatus());
    }

    public void testSubtreeStopsAtItsEndAndWalkGoesToEndOfView() throws Exception {
        for (int version = 0; version < 2; version++) {
            SnmpSession s = open(version, "public");
            Recorder sub = new Recorder();
            s.snmpGetSubtree(".1.3.6.1.2.1.1", sub);
            int n = sub.replies.size();
            assertEquals(SYS_DESCR, sub.get(0).getFirstVarBind().getName().toString());
            // Only the last reply reports no more data; every earlier reply stays inside the
            // subtree.
            assertFalse(sub.get(n - 1).hasMore());
            for (int i = 0; i < n - 1; i++) {
                assertTrue(sub.get(i).hasMore());
                assertTrue(sub.get(i).getFirstVarBind().getName().toString().startsWith(".1.3.6.1.2.1.1."));
            }

            sub = new Recorder();
            s.snmpGetSubtree(LATE, sub);
            // The 3 instances under the start OID plus a last reply that has no more data give 4
            // replies.
            assertEquals(4, sub.replies.size());
            // the walk runs past the start's subtree to the end of the view (v1: noSuchName,
            // v2c: endOfMibView), which is not reported as an error
            Recorder walk = new Recorder();
            s.snmpWalk(LATE, walk);
            // The walk continues into the 3 instances under .6.6, which gives 6 replies with
            // status 0 and then a closing one.
            assertEquals(7, walk.replies.size());
            for (int i = 0; i < 6; i++) {
                assertEquals(0, walk.get(i).getErrorStatus());
            }
            assertFalse(walk.get(6).hasMore());
            s.close();
        }
    }

    public void testCloseFromListenerEndsWalk() throws Exception {
        SnmpSession s = open(SnmpConstants.SNMPV2, "public");
        Recorder r = new Recorder();
        r.stopAfter = 5;
        // The walk would run far past 5 replies, so the count shows that the close in handleMsg
        // stopped it.
        s.snmpWalk(".1.3.6.1", r);
        assertEquals(5, r.replies.size());
        assertEquals(SnmpSession.STOPPED, s.getState());
    }

    public void testSubtreeArrayTableAndColumn() throws Exception {
        SnmpSession s = open(SnmpConstants.SNMPV2, "public");
        RequestStatus status = new RequestStatus();
        // The array form gives the whole subtree at once and reports errors through the
        // RequestStatus.
        VarBind[] descr = s.snmpGetSubtree(new Oid(".1.3.6.1.2.1.2.2.1.2"), status);
        assertEquals(0, status.getErrorStatus());
        assertTrue(descr.length > 0);
        assertEquals("lo", descr[0].getValue().toString());
        assertEquals(descr.length, s.snmpGetTableColumn(".1.3.6.1.2.1.2.2.1.2").length);

        SnmpTableModel one = s.snmpGetTable(".1.3.6.1.2.1.2.2", 1);
        SnmpTableModel five = s.snmpGetTable(".1.3.6.1.2.1.2.2", 5);
        assertEquals(descr.length, one.getRowCount());
        // Second arguments of 1 and 5 must give the same column count and the same row names.
        assertEquals(one.getColumnCount(), five.getColumnCount());
        for (int row = 0; row < one.getRowCount(); row++) {
            // Column 1 of each row must match the descriptions read from the subtree, in the same
            // order.
            assertEquals(descr[row].getValue().toString(), one.getValueAt(row, 1));
            assertEquals(one.get(row, 0).getName(), five.get(row, 0).getName());
        }
        // A table OID with no rows gives null.
        assertNull(s.snmpGetTable(".1.3.6.1.2.1.99", 3));
        s.close();
    }

    public void testTableColumnsNamedAndShownThroughTheMib() throws Exception {
        // MIB-II must be loaded, because column names, data types and value translation come from
        // the MIB. Mibs is static, so the module stays loaded after this case.
        Mibs.loadMib2();
        SnmpSession s = open(SnmpConstants.SNMPV2, "public");
        SnmpTableModel m = s.snmpGetTable(".1.3.6.1.2.1.2.2", 4);
        s.close();
        assertEquals("ifDescr", m.getColumnName(1));
        assertEquals("DisplayString", m.getColumnDataType(1));
        assertEquals("lo", m.getValueAt(0, 1));
        // Without translation, column 2 gives the raw ifType number 24. After
        // setTranslateValue(true), it gives the enumeration label.
        assertEquals("24", m.getValueAt(0, 2));
        m.setTranslateValue(true);
        assertEquals("softwareLoopback", m.getValueAt(0, 2));
    }

    public void testWrongCommunityTimesOut() throws Exception {
        SnmpSession s = open(SnmpConstants.SNMPV2, "nosuchcommunity");
        s.setTimeout(300);
        // With no reply, two attempts of 300 ms each pass (600 ms) before the timeout is raised;
        // the check allows 550 ms for timer slack.
        s.setRetries(1);
        long t0 = System.currentTimeMillis();
        try {
            s.snmpGetRequest(SYS_DESCR);
            fail("no timeout");
        } catch (SnmpTimeoutException ex) {
            assertTrue(System.currentTimeMillis() - t0 >= 550);
        }
        s.close();
    }

    public void testCloseFromAnotherThreadEndsBlockedRequest() throws Exception {
        // A socket bound to a free port that never answers, so the request blocks until something
        // ends it. It stays open until the end of the case so the port stays taken.
        DatagramSocket silent = new DatagramSocket(0);
        final SnmpSession s = new SnmpSession("127.0.0.1", silent.getLocalPort(), "public", "public", 1);
        s.setTimeout(10000);
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException ex) {
                }
                s.close();
            }
        }.start();
        long t0 = System.currentTimeMillis();
        try {
            s.snmpGetRequest(SYS_DESCR);
            fail("not ended");
        } catch (SnmpException ex) {
            // Closing ends the request with an SnmpException that is not a timeout, well before
            // the 10-second timeout.
            assertFalse(ex instanceof SnmpTimeoutException);
        }
        assertTrue(System.currentTimeMillis() - t0 < 5000);
        assertEquals(SnmpSession.STOPPED, s.getState());
        silent.close();
    }
}
