package com.fenbetix.net.transport;

import java.io.IOException;
import java.net.Socket;

/**
 * Handles the data a SocketServer receives. The UDP server uses one handler for every datagram;
 * the TCP server gives each connection its own copy.
 */
public interface DataHandler2 {
   /**
    * @param server the server that received the data
    * @param source a ReceivedPacket for UDP, the connection's Socket for TCP
    * @param data the bytes received
    */
   void handleData(SocketServer server, Object source, PacketBuffer data);

   /**
    * True once the handler wants the server to stop receiving.
    */
   boolean shouldExit();

   void initialize() throws IOException;

   void cleanup();

   /**
    * Returns a handler for one new connection.
    */
   DataHandler2 copy();

   /**
    * Called when a TCP connection is accepted. A negative result rejects and closes it.
    */
   int handleNewConnection(SocketServer server, Socket socket) throws IOException;
}
