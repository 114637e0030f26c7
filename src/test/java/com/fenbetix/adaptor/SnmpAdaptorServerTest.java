/*
 * Exercises SnmpAdaptorServer, a UDP adaptor that hands each received datagram to a DataHandler2.
 * One test runs it directly on a loopback port chosen by the system, with a handler that answers
 * "got " plus the text. The other goes through AdaptorServerBootstrap: it registers and starts the
 * adaptor in its MBeanServer, moves it to a new port through the JMX Port attribute, then stops
 * and unregisters it. Both handlers send their reply on the adaptor's own socket, to the sender's
 * address and port.
 */
package com.fenbetix.adaptor;

import com.fenbetix.net.transport.DataHandler2;
import com.fenbetix.net.transport.PacketBuffer;
import com.fenbetix.net.transport.ReceivedPacket;
import com.fenbetix.net.transport.SocketServer;
import com.fenbetix.net.transport.TransportFactory;
import com.fenbetix.net.transport.TransportLayer;
import com.fenbetix.util.config.ConfigFileManager;
import com.fenbetix.util.config.LoggerConfigManager;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;

import javax.management.Attribute;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import junit.framework.TestCase;

public class SnmpAdaptorServerTest extends TestCase {

    /** The example of the README section "Agent-side library", as written there. */
    public void testReadmeExample() throws Exception {
        // answers every datagram with "got " and its text
        DataHandler2 handler = new DataHandler2() {
            public void handleData(SocketServer server, Object source, PacketBuffer data) {
                // The adaptor passes the datagram's origin as the source, so the reply can be sent
                // back through the server socket to the client that asked.
                ReceivedPacket from = (ReceivedPacket) source;
                // Only the first getLength() bytes are the datagram, so the string is bounded by
                // that length. For example, "hello" becomes "got hello".
                byte[] answer = ("got " + new String(data.getData(), 0, data.getLength())).getBytes();
                try {
                    from.getServerSocket().send(
                        new DatagramPacket(answer, answer.length, from.getAddress(), from.getPort()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            public boolean shouldExit() { return false; }
            public void initialize() { }
            public void cleanup() { }
            // The handler holds no state, so handing out the same instance is enough.
            public DataHandler2 copy() { return this; }
            public int handleNewConnection(SocketServer server, Socket socket) { return 0; }
        };

        InetAddress loopback = InetAddress.getLoopbackAddress();
        // no MBeanServer is needed to run it directly; port 0 takes any free port
        SnmpAdaptorServer adaptor = new SnmpAdaptorServer(null, 0, handler);
        adaptor.setIpAddress(loopback);
        adaptor.startService();
        // Port 0 was requested, so the real port is read from the bound socket, which exists only
        // after startService.
        int port = ((DatagramSocket) adaptor.getServerSocket()).getLocalPort();

        DatagramSocket client = new DatagramSocket();
        // With the 5000 ms timeout, a missing answer makes receive throw instead of waiting
        // forever.
        client.setSoTimeout(5000);
        client.send(new DatagramPacket("hello".getBytes(), 5, loopback, port));
        // 100 bytes is ample for the 9-byte "got hello".
        DatagramPacket reply = new DatagramPacket(new byte[100], 100);
        client.receive(reply);
        assertEquals("got hello", new String(reply.getData(), 0, reply.getLength()));
        client.close();
        adaptor.stopService();
    }

    /** Answers each datagram with its text upper-cased. */
    static class UpperCaseHandler implements DataHandler2 {
        public void handleData(SocketServer server, Object source, PacketBuffer data) {
            ReceivedPacket from = (ReceivedPacket) source;
            byte[] answer = new String(data.getData(), 0, data.getLength()).toUpperCase().getBytes();
            try {
                from.getServerSocket().send(
                    new DatagramPacket(answer, answer.length, from.getAddress(), from.getPort()));
            } catch (IOException e) {
                // Unlike the README handler, which only prints the error, this one rethrows a
                // failed send as unchecked.
                throw new RuntimeException(e);
            }
        }
        public boolean shouldExit() { return false; }
        public void initialize() { }
        public void cleanup() { }
        public DataHandler2 copy() { return this; }
        public int handleNewConnection(SocketServer server, Socket socket) { return 0; }
    }

    /**
     * Sends one line over an IP transport from loopback, waits up to 5 s for a single reply and
     * returns its text. The transport is closed in the finally block, even when receive times out.
     */
    static String ask(int port, String text) throws IOException {
        TransportLayer transport = TransportFactory.newTransportLayer(TransportFactory.IP);
        transport.open("127.0.0.1", port, InetAddress.getLoopbackAddress(), 0);
        try {
            transport.setTimeout(5000);
            transport.send(text);
            PacketBuffer reply = new PacketBuffer();
            // The string uses the length that receive returns, not the buffer's size.
            int length = transport.receive(reply);
            return new String(reply.getData(), 0, length);
        } finally {
            transport.close();
        }
    }

    /**
     * The bootstrap registers the adaptor in its MBeanServer, starts it over JMX, moves it to
     * another port through the Port attribute, and stops and unregisters it.
     */
    public void testBootstrapStartAnswerPortChangeStop() throws Exception {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        AdaptorServerBootstrap bootstrap = new AdaptorServerBootstrap();
        MBeanServer mbs = bootstrap.getMBeanServer();
        // The bootstrap's constructor has already registered the config file manager and the
        // logger config manager.
        assertTrue(mbs.isRegistered(ConfigFileManager.OBJECT_NAME));
        assertTrue(mbs.isRegistered(LoggerConfigManager.OBJECT_NAME));

        SnmpAdaptorServer adaptor = new SnmpAdaptorServer(null, 0, new UpperCaseHandler());
        bootstrap.startAdaptorServer(adaptor, AdaptorServer.SNMP, 21161, loopback);
        // This must build the same name from protocol, address and port that startAdaptorServer
        // registered, or the attribute calls below find no MBean.
        ObjectName name = new ObjectName(AdaptorServer.getObjectName("snmp", loopback, 21161));
        try {
            assertEquals("Running", mbs.getAttribute(name, "StateString"));
            assertEquals("HELLO", ask(21161, "hello"));
            // the socket server knows the MBeanServer the adaptor is registered in
            assertSame(mbs, adaptor._socketServer.getMBeanServer());

            // Setting Port restarts the adaptor on 21162. The asserts that follow show that it
            // answers there and that its socket server still refers to the same MBeanServer.
            mbs.setAttribute(name, new Attribute("Port", new Integer(21162)));
            assertEquals(new Integer(21162), mbs.getAttribute(name, "Port"));
            assertEquals("AGAIN", ask(21162, "again"));
            assertSame(mbs, adaptor._socketServer.getMBeanServer());
        } finally {
            // The adaptor is stopped by the port it was started with, 21161, even though it now
            // listens on 21162. The asserts below show this still unregisters the name and closes
            // the socket.
            bootstrap.stopAdaptorServer(AdaptorServer.SNMP, 21161, loopback);
        }
        assertFalse(mbs.isRegistered(name));
        assertEquals("Terminated", adaptor.getStateString());
        assertTrue(((DatagramSocket) adaptor.getServerSocket()).isClosed());
    }
}
