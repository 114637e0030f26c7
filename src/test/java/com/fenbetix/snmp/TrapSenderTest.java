/*
 * Sends traps with TrapSender's static methods to a TrapReceiver listening on a free local port
 * and checks the fields the receiver decodes. setUp starts waitForTrap on a daemon thread and
 * queues every message in received. next takes the oldest message, waiting up to five seconds, and
 * tearDown closes the receiver. LINK_DOWN and ifIndex are also used by TrapDataWriterTest.
 */
package com.fenbetix.snmp;

import java.util.Vector;

import junit.framework.TestCase;

public class TrapSenderTest extends TestCase {

    static final Oid LINK_DOWN = new Oid(".1.3.6.1.6.3.1.1.5.3");
    static final Oid IF_INDEX_1 = new Oid(".1.3.6.1.2.1.2.2.1.1.1");

    private TrapReceiver receiver;
    private final Vector received = new Vector();

    protected void setUp() throws Exception {
        // Port 0 picks a free port; the tests read it from receiver.socket.
        receiver = new TrapReceiver(0);
        receiver.addListener(new TrapListener() {
            public void handleMsg(Object source, SnmpObject msg) {
                synchronized (received) {
                    received.add(msg);
                    received.notifyAll();
                }
            }
        });
        Thread thread = new Thread() {
            public void run() {
                try {
                    receiver.waitForTrap();
                } catch (Exception e) {
                    // Errors from the receive loop are only printed, so a test then fails through
                    // next finding no trap.
                    e.printStackTrace();
                }
            }
        };
        thread.setDaemon(true);
        thread.start();
    }

    protected void tearDown() {
        receiver.close();
    }

    private Object next() throws InterruptedException {
        synchronized (received) {
            long end = System.currentTimeMillis() + 5000;
            while (received.isEmpty() && System.currentTimeMillis() < end) {
                received.wait(100);
            }
            assertFalse("no trap received", received.isEmpty());
            return received.remove(0);
        }
    }

    static VarBind[] ifIndex() {
        return new VarBind[] {new VarBind(IF_INDEX_1, new IntegerValue(1))};
    }

    public void testV1Trap() throws Exception {
        TrapV1Pdu trap = new TrapV1Pdu(new Oid(".1.3.6.1.4.1.8072.3"));
        trap.setGeneric(6);
        trap.setSpecific(42);
        trap.setTimestamp(1234);
        trap.addVarBinds(ifIndex());
        TrapSender.sendTrap(trap, "127.0.0.1", receiver.socket.getLocalPort(), "public");

        TrapV1Pdu got = (TrapV1Pdu) next();
        assertEquals(".1.3.6.1.4.1.8072.3", got.getEnterprise().toString());
        assertEquals(6, got.getGeneric());
        assertEquals(42, got.getSpecific());
        assertEquals(1234, got.getTimestamp());
        assertEquals("public", got.getCommunity());
        assertEquals(IF_INDEX_1, got.getVarBind(0).getName());
    }

    public void testV2cTrap() throws Exception {
        // With the flag false, the trap arrives as v2c with the given community, as asserted
        // below.
        TrapSender.sendTrap("127.0.0.1", receiver.socket.getLocalPort(), new TrapParams(500, LINK_DOWN, ifIndex()), false, "public");

        TrapV2Pdu got = (TrapV2Pdu) next();
        assertEquals(SnmpConstants.V2TRAP, got.getType());
        assertEquals(LINK_DOWN, got.getSnmpTrapOID());
        assertEquals(500, got.getSysUpTime());
        assertEquals("public", got.getCommunity());
        // getObjects holds only the trap's own bindings, so index 0 is the ifIndex value.
        assertEquals("1", got.getObjects()[0].getValue().toString());
    }

    /** A secure trap to a host:port with a registered user goes out as authenticated, encrypted v3. */
    public void testV3Trap() throws Exception {
        byte[] engineID = "agent-test-engine".getBytes();
        // Receiver and sender must register the same user, protocol, passwords and engine ID; the
        // sender's entry is tied to this host and port.
        receiver.addV3Params("trapuser", "HMAC-MD5", "authpass123", "privpass123", engineID);
        TrapSender.addV3Params("trapuser", "HMAC-MD5", "authpass123", "privpass123", engineID,
                "127.0.0.1", receiver.socket.getLocalPort());
        // The flag true and the missing community make this a v3 send that uses the entry
        // registered above.
        TrapSender.sendTrap("127.0.0.1", receiver.socket.getLocalPort(), new TrapParams(700, LINK_DOWN, ifIndex()), true);

        TrapV2Pdu got = (TrapV2Pdu) next();
        assertEquals(SnmpConstants.SNMPV3, got.getVersion());
        assertEquals(LINK_DOWN, got.getSnmpTrapOID());
        assertEquals(700, got.getSysUpTime());
    }
}
