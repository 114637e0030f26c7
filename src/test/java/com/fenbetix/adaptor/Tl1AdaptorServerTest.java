package com.fenbetix.adaptor;

import com.fenbetix.net.transport.DataHandler2;
import com.fenbetix.net.transport.DataHandlerFactory;
import com.fenbetix.net.transport.PacketBuffer;
import com.fenbetix.net.transport.SocketServer;
import com.fenbetix.net.transport.TransportFactory;
import com.fenbetix.net.transport.TransportLayer;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.management.Attribute;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import junit.framework.TestCase;

public class Tl1AdaptorServerTest extends TestCase {

    /** Answers each line with "ACK " and the line. */
    static class AckHandler implements DataHandler2 {
        public void handleData(SocketServer server, Object source, PacketBuffer data) {
            try {
                // According to testLineRoundTrip, the line arrives without its "\r\n" or "\n", so
                // each answer ends in exactly one "\n".
                String line = new String(data.getData(), 0, data.getLength());
                ((Socket) source).getOutputStream().write(("ACK " + line + "\n").getBytes());
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        public boolean shouldExit() { return false; }
        public void initialize() { }
        public void cleanup() { }
        /**
         * Returns a fresh instance rather than itself.
         */
        public DataHandler2 copy() { return new AckHandler(); }
        public int handleNewConnection(SocketServer server, Socket socket) { return 0; }
    }

    static final DataHandlerFactory FACTORY = new DataHandlerFactory() {
        public DataHandler2 newDataHandler() { return new AckHandler(); }
    };

    /** Logs each line, taking a while over it, and the connection's cleanup. */
    static class LogHandler extends AckHandler {
        /**
         * This log is static and never cleared, so it collects the entries of every LogHandler in
         * the run. StringBuffer makes each append synchronized.
         */
        static final StringBuffer log = new StringBuffer();
        public void handleData(SocketServer server, Object source, PacketBuffer data) {
            log.append('<').append(new String(data.getData(), 0, data.getLength()));
            try {
                // The 20 ms pause per line means lines handled concurrently would interleave in
                // the log, for example "<a;<b;>>".
                Thread.sleep(20);
            } catch (InterruptedException e) {
            }
            log.append('>');
        }
        /**
         * Cleanup appends "end", so its position in the log shows whether it ran after the last
         * line.
         */
        public void cleanup() { log.append("end"); }
        public DataHandler2 copy() { return new LogHandler(); }
    }

    private Tl1AdaptorServer adaptor;

    protected void setUp() throws Exception {
        adaptor = new Tl1AdaptorServer(null, 0, 0, FACTORY);
        adaptor.setIpAddress(InetAddress.getByName("127.0.0.1"));
        adaptor.startService();
    }

    protected void tearDown() {
        adaptor.stopService();
    }

    private TransportLayer connect() throws IOException {
        TransportLayer transport = TransportFactory.newTransportLayer(TransportFactory.TCP);
        // setUp asked for port 0, so the port to dial is read from the bound ServerSocket.
        transport.open("127.0.0.1", ((ServerSocket) adaptor.getServerSocket()).getLocalPort(), null, 0);
        transport.setTimeout(5000);
        return transport;
    }

    /** Reads until the text holds the given number of lines, or the connection ends. */
    private static String readLines(TransportLayer transport, int lines) throws IOException {
        StringBuffer text = new StringBuffer();
        PacketBuffer packet = new PacketBuffer();
        // The limit of -1 keeps the trailing empty piece. With lines = 1, "ACK one;\n" splits into
        // 2 pieces, which ends the loop, while a partial "ACK o" gives 1 piece and reading goes
        // on.
        while (text.toString().split("\n", -1).length <= lines) {
            int read = transport.receive(packet);
            // A negative count means the connection has ended, so whatever has arrived is
            // returned, possibly "".
            if (read < 0) {
                break;
            }
            text.append(new String(packet.getData(), 0, read));
        }
        return text.toString();
    }

    public void testLineRoundTrip() throws Exception {
        TransportLayer transport = connect();
        try {
            // each answer is awaited in turn
            transport.send("RTRV-HDR:::1;\r\n");
            assertEquals("ACK RTRV-HDR:::1;\n", readLines(transport, 1));
            transport.send("RTRV-ALM-ALL:::2;\n");
            assertEquals("ACK RTRV-ALM-ALL:::2;\n", readLines(transport, 1));
            assertEquals(1, adaptor.getActiveClientCount());
        } finally {
            transport.close();
        }
    }

    /** A connection limit set while running still holds after the restart a port change makes. */
    public void testMaxConnectionsKeptOnRestart() throws Exception {
        // The limit is set first, and setPort(0) then restarts the adaptor; the test checks that
        // the limit carries over.
        adaptor.setMaxConnections(1);
        adaptor.setPort(0);
        TransportLayer first = connect();
        TransportLayer second = null;
        try {
            first.send("one;\n");
            assertEquals("ACK one;\n", readLines(first, 1));
            second = connect();
            second.send("two;\n");
            String answer;
            // The refused second client either reads nothing before the connection ends or gets an
            // IOException. Both cases count as an empty answer.
            try {
                answer = readLines(second, 1);
            } catch (IOException e) {
                answer = "";
            }
            assertEquals("", answer);
            assertEquals(1, adaptor.getActiveClientCount());
        } finally {
            first.close();
            if (second != null) {
                second.close();
            }
        }
    }

    /** Each restart on the same port, through the MBean, binds at once and serves a line. */
    public void testRestartOnSamePortThroughMBean() throws Exception {
        MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
        ObjectName name = new ObjectName(AdaptorServer.getObjectName(AdaptorServer.TL1, 0));
        mbs.registerMBean(adaptor, name);
        try {
            // Setting Port to the number already bound means each later restart rebinds that same
            // port.
            mbs.setAttribute(name, new Attribute("Port", new Integer(((ServerSocket) adaptor.getServerSocket()).getLocalPort())));
            for (int i = 0; i < 5; i++) {
                // Setting IpAddress restarts the adaptor. Five rounds check that each rebind on
                // the same port succeeds at once and serves a line.
                mbs.setAttribute(name, new Attribute("IpAddress", InetAddress.getByName("127.0.0.1")));
                TransportLayer transport = connect();
                try {
                    transport.send("restart " + i + ";\n");
                    assertEquals("ACK restart " + i + ";\n", readLines(transport, 1));
                } finally {
                    transport.close();
                }
            }
        } finally {
            // Unregistering in finally keeps the name from staying in the platform MBeanServer
            // after a failure.
            mbs.unregisterMBean(name);
        }
    }

    /** Lines sent at once are handled one at a time, in order, and all before the cleanup of the closed connection. */
    public void testLinesHandledInOrderBeforeCleanup() throws Exception {
        // The adaptor from setUp is stopped and replaced. Because the field now holds the new one,
        // tearDown stops that.
        adaptor.stopService();
        adaptor = new Tl1AdaptorServer(null, 0, 0, new DataHandlerFactory() {
            public DataHandler2 newDataHandler() { return new LogHandler(); }
        });
        adaptor.setIpAddress(InetAddress.getByName("127.0.0.1"));
        adaptor.startService();
        TransportLayer transport = connect();
        // All six lines go out in one send and the connection closes right away, so the lines and
        // the end of the connection reach the adaptor together.
        transport.send("a;\nb;\nc;\nd;\ne;\nf;\n");
        transport.close();
        String expected = "<a;><b;><c;><d;><e;><f;>end";
        // Polls every 100 ms for up to 50 rounds, about 5 s, until the log matches.
        for (int i = 0; i < 50 && !expected.equals(LogHandler.log.toString()); i++) {
            Thread.sleep(100);
        }
        assertEquals(expected, LogHandler.log.toString());
    }
}
