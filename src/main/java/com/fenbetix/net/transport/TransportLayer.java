/*
 * Client-side transport: open connects to a host and port from a given local address and port,
 * after which PacketBuffers or strings are sent and received until close.
 */
package com.fenbetix.net.transport;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;

public interface TransportLayer extends BaseTransport {
   void send(PacketBuffer packet) throws IOException;

   void send(String message) throws IOException;

   int receive(PacketBuffer packet) throws IOException;

   void open(String host, int port, InetAddress localAddress, int localPort) throws IOException;

   void close();

   void setTimeout(int timeout) throws SocketException;

   boolean isConnected();

   void setReceiveBufferSize(int size);

   int getReceiveBufferSize();

   String getHostName();

   int getPort();

   int getType();
}
