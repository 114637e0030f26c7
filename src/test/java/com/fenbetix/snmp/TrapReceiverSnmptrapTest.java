/*
 * Starts a TrapReceiver on a fixed port in setUp, with two collecting listeners and one registered
 * SHA user, and drives it with the snmptrap and snmpinform command-line tools, which must be
 * installed. Each listener appends to its own Vector and notifies waiters. next takes the oldest
 * message from received, waiting up to five seconds. tearDown closes the receiver, which must end
 * waitForTrap within two seconds without any Throwable.
 */
package com.fenbetix.snmp;

import java.util.Vector;

import junit.framework.TestCase;

/**
 * Traps and informs sent with Debian's snmptrap / snmpinform to a TrapReceiver on 127.0.0.1.
 */
public class TrapReceiverSnmptrapTest extends TestCase {
    static final int PORT = 20462;
    static final String TO = "127.0.0.1:" + PORT;

    TrapReceiver receiver;
    Thread waiter;
    Vector received = new Vector();
    /**
     * Filled by a second listener only to prove that every listener sees each trap; tests check
     * its size, not its content.
     */
    Vector second = new Vector();
    Throwable failure;

    class Collector implements TrapListener {
        Vector into;

        Collector(Vector into) {
            this.into = into;
        }

        public void handleMsg(Object source, SnmpObject msg) {
            assertSame(receiver, source);
            synchronized (into) {
                into.add(msg);
                into.notifyAll();
            }
        }
    }

    protected void setUp() throws Exception {
        receiver = new TrapReceiver(PORT);
        receiver.addListener(new Collector(received));
        receiver.addListener(new Collector(second));
        receiver.addV3Params("trapuser", SnmpConstants.SHA, "trapauth1", "trappriv1", new byte[0]);
        receiver.setEngineID(new byte[] {(byte) 0x80, 0, 0x1f, (byte) 0x88, 4, 't', 'r', 'a', 'p'});
        waiter = new Thread() {
            public void run() {
                try {
                    receiver.waitForTrap();
                } catch (Throwable t) {
                    failure = t;
                }
            }
        };
        waiter.start();
    }

    protected void tearDown() throws Exception {
        receiver.close();
        waiter.join(2000);
        assertFalse(waiter.isAlive());
        assertNull(failure);
    }

    static int run(String command) throws Exception {
        // exec splits the command on whitespace, so no argument here may contain a space; the
        // tool's exit code is returned.
        Process p = Runtime.getRuntime().exec(command);
        return p.waitFor();
    }

    SnmpPduBase next() throws Exception {
        synchronized (received) {
            long end = System.currentTimeMillis() + 5000;
            while (received.isEmpty() && System.currentTimeMillis() < end) {
                received.wait(200);
            }
            // Fails with "no trap" rather than returning null when nothing arrives in time.
            assertFalse("no trap", received.isEmpty());
            return (SnmpPduBase) received.remove(0);
        }
    }

    public void testV1Trap() throws Exception {
        run("snmptrap -v1 -c public " + TO + " .1.3.6.1.4.1.8072 127.0.0.2 6 17 12345 .1.3.6.1.2.1.1.5.0 s hello");
        TrapV1Pdu t = (TrapV1Pdu) next();
        assertEquals(new Oid(".1.3.6.1.4.1.8072"), t.getEnterprise());
        assertEquals("127.0.0.2", t.getIpAddress());
        // The agent address field comes from the trap itself, while the source address is where
        // the packet actually came from.
        assertEquals("127.0.0.1", t.getSourceAddress());
        assertEquals("public", t.getCommunity());
        assertEquals(6, t.getGeneric());
        assertEquals(17, t.getSpecific());
        assertEquals(12345, t.getTimestamp());
        assertEquals("hello", t.getFirstVarBind().getValue().toString());
        // The second collector got this same single trap too.
        assertEquals(1, second.size());
    }

    public void testV2cTrapAndAnsweredInform() throws Exception {
        run("snmptrap -v2c -c public " + TO + " 4242 .1.3.6.1.6.3.1.1.5.3 .1.3.6.1.2.1.2.2.1.1.1 i 1");
        TrapV2Pdu t = (TrapV2Pdu) next();
        assertEquals(SnmpConstants.V2TRAP, t.getType());
        // Version field 1 is v2c on the wire; sysUpTime and snmpTrapOID are reported separately,
        // so only one object remains.
        assertEquals(1, t.getVersion());
        assertEquals("public", t.getCommunity());
        assertEquals(4242, t.getSysUpTime());
        assertEquals(TrapV2Pdu.LINK_DOWN_TRAP_OID, t.getSnmpTrapOID());
        assertEquals(1, t.getObjects().length);

        // snmpinform exits 0 only when the inform was answered
        assertEquals(0, run("snmpinform -v2c -c public -t 2 -r 0 " + TO + " 1 .1.3.6.1.6.3.1.1.5.4"));
        assertEquals(SnmpConstants.INFORM, ((ScopedPdu) next()).getType());
    }

    public void testV3TrapAndInformOfRegisteredUser() throws Exception {
        run("snmptrap -v3 -u trapuser -l authPriv -a SHA -A trapauth1 -x DES -X trappriv1 -e 0x8000000001020304 "
                + TO + " 77 .1.3.6.1.6.3.1.1.5.1");
        TrapV2Pdu t = (TrapV2Pdu) next();
        assertEquals(3, t.getVersion());
        assertEquals(TrapV2Pdu.COLD_START_TRAP_OID, t.getSnmpTrapOID());

        // the inform sender discovers this receiver's engine ID first
        assertEquals(0, run("snmpinform -v3 -u trapuser -l authPriv -a SHA -A trapauth1 -x DES -X trappriv1 -t 2 -r 0 "
                + TO + " 78 .1.3.6.1.6.3.1.1.5.2"));
        assertEquals(TrapV2Pdu.WARM_START_TRAP_OID, ((TrapV2Pdu) next()).getSnmpTrapOID());

        // a user the receiver does not know is dropped
        run("snmptrap -v3 -u stranger -l authNoPriv -a SHA -A trapauth1 -e 0x8000000001020304 " + TO
                + " 79 .1.3.6.1.6.3.1.1.5.1");
        // The v2c trap sent after the stranger's is the next one seen, which proves the stranger's
        // trap was never passed on.
        run("snmptrap -v2c -c public " + TO + " 80 .1.3.6.1.6.3.1.1.5.5");
        assertEquals(1, ((ScopedPdu) next()).getVersion());
    }
}
