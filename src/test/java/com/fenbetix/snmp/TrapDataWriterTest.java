/*
 * Runs a TrapDataWriter on a free port in a background thread and sends it one v1 and one v2c trap
 * through TrapSender. It then checks the XML file the writer produced and that
 * SimulatorDataHandler loads that file back into two named traps. A listener added after the
 * writer's own counts arrivals in seen, and the test thread waits on that count. The second test
 * shows that a receive failure not caused by stop is thrown out of start.
 */
package com.fenbetix.snmp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import junit.framework.TestCase;

public class TrapDataWriterTest extends TestCase {

    /**
     * Guarded by the test object's monitor; the listener increments it and wakes the waiting test
     * thread.
     */
    private int seen = 0;
    /**
     * Set if start throws in the background thread; checked after the join.
     */
    private Exception failure;

    /**
     * A v1 and a v2c trap sent with TrapSender are recorded, and the recording loads back into the
     * simulator's traps.
     */
    public void testRecordThenLoadBack() throws Exception {
        File file = File.createTempFile("traps", ".xml");
        try {
            // Port 0 lets the system pick a free port, which is read back below from the
            // receiver's socket.
            final TrapDataWriter writer = new TrapDataWriter(0, file.getPath());
            // listeners are called in order, so this one runs after the writer has written a trap
            writer.receiver.addListener(new TrapListener() {
                public void handleMsg(Object source, SnmpObject msg) {
                    synchronized (TrapDataWriterTest.this) {
                        seen++;
                        TrapDataWriterTest.this.notifyAll();
                    }
                }
            });
            Thread thread = new Thread() {
                public void run() {
                    try {
                        // start blocks while it receives, so it runs off the test thread until
                        // stop ends it.
                        writer.start();
                    } catch (Exception ex) {
                        failure = ex;
                    }
                }
            };
            // As a daemon, this thread cannot keep the JVM alive if the receive never ends.
            thread.setDaemon(true);
            thread.start();

            int port = writer.receiver.socket.getLocalPort();
            TrapV1Pdu v1 = new TrapV1Pdu(new Oid(".1.3.6.1.4.1.8072.3"));
            v1.setGeneric(6);
            v1.setSpecific(42);
            v1.setTimestamp(1234);
            v1.addVarBinds(TrapSenderTest.ifIndex());
            TrapSender.sendTrap(v1, "127.0.0.1", port, "public");
            TrapSender.sendTrap("127.0.0.1", port, new TrapParams(500, TrapSenderTest.LINK_DOWN,
                    new VarBind[] {new VarBind(new Oid(".1.3.6.1.2.1.2.2.1.2.1"), new OctetStringValue("eth]]>0".getBytes()))}),
                    false, "public");
            synchronized (this) {
                long end = System.currentTimeMillis() + 5000;
                // Waits at most five seconds in 100 ms steps, waking early on each notifyAll.
                while (seen < 2 && System.currentTimeMillis() < end) {
                    wait(100);
                }
            }
            assertEquals(2, seen);
            writer.stop();
            // The thread must end with start having returned normally, so failure stays null.
            thread.join(5000);
            assertNull(failure);

            byte[] data = new byte[(int) file.length()];
            FileInputStream in = new FileInputStream(file);
            in.read(data);
            in.close();
            String xml = new String(data, "UTF-8");
            // The expected text fixes the layout: one attribute per line, with traps named trap1
            // and trap2 in arrival order.
            assertTrue(xml, xml.startsWith("<?xml version=\"1.0\"?>\n<SnmpSimulatorTrapData trapTimestampOffset=\"0\">\n<Traps>\n<Trap\ncount=\"1\"\nname=\"trap1\"\ngeneric=\"6\"\ntime=\"1234\"\nspecific=\"42\"\n>\n<Variable\noid=\".1.3.6.1.2.1.2.2.1.1.1\"\n"));
            assertTrue(xml, xml.indexOf("name=\"trap2\"\nsnmpTrapOID=\".1.3.6.1.6.3.1.1.5.3\"\ntime=\"500\"\n") > 0);
            assertTrue(xml, xml.endsWith("</Trap>\n</Traps>\n</SnmpSimulatorTrapData>\n"));

            SimulatorDataHandler handler = new SimulatorDataHandler(file.getPath(), SimulatorDataHandlerTest.simulator());
            assertEquals(2, handler.traps.size());
            SimulatedTrap first = (SimulatedTrap) handler.traps.get("trap1");
            assertEquals(42, ((TrapV1Pdu) first.trapObject).getSpecific());
            assertEquals("1", ((VariableDefinition) first.variables.get(0)).value.toString());
            SimulatedTrap second = (SimulatedTrap) handler.traps.get("trap2");
            assertEquals(TrapSenderTest.LINK_DOWN, ((TrapV2Pdu) second.trapObject).getSnmpTrapOID());
            // the bindings as received: sysUpTime.0, snmpTrapOID.0, then the trap's own
            assertEquals(3, second.variables.size());
            assertEquals("eth]]>0", ((VariableDefinition) second.variables.get(2)).value.toString());
        } finally {
            file.delete();
        }
    }

    /** A receive that fails on its own (not through stop) reaches the caller of start. */
    public void testStartReportsAFailedReceive() throws Exception {
        File file = File.createTempFile("traps", ".xml");
        TrapDataWriter writer = new TrapDataWriter(0, file.getPath());
        writer.receiver.socket.close();
        try {
            writer.start();
            fail();
        } catch (Exception expected) {
            assertTrue(expected instanceof IOException);
        } finally {
            writer.stop();
            file.delete();
        }
    }
}
