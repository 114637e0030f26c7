package com.fenbetix.net.transport;

import java.io.IOException;
import java.net.InetAddress;

import javax.management.MBeanServer;

/**
 * Server side of a transport: a socket that receives data and hands it to a DataHandler2.
 */
public interface SocketServer extends BaseTransport {
   /**
    * Binds the socket. A null address binds the port on all local addresses. size is the receive
    * buffer for UDP and the connection limit for TCP.
    */
   void open(int port, int size, InetAddress address) throws IOException;

   void setDataHandlerFactory(DataHandlerFactory factory);

   void setDataHandler(DataHandler2 handler);

   Object getServerSocket();

   void setMaxConnections(int maxConnections);

   /**
    * Receives until close() is called or the handler asks to exit.
    */
   int process() throws IOException;

   int getActiveClientCount();

   void setMBeanServer(MBeanServer server);

   MBeanServer getMBeanServer();
}
