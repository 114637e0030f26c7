/*
 * Binds an unbound datagram socket to a port on one local address, or on all addresses when the
 * address is null, logging which.
 */
package com.fenbetix.net.transport;

import com.fenbetix.util.ErrorLogger;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

class SocketBinder {
   public static void bind(InetAddress address, int port, DatagramSocket socket) throws IOException {
      if (address == null) {
         ErrorLogger.info((new StringBuffer()).append("Agent bound to all addresses at port ").append(port).toString());
         socket.bind(new InetSocketAddress(port));
         // With legacyMode false, the wildcard bind ends the call.
         if (!PacketBuffer.legacyMode) {
            return;
         }
      }

      ErrorLogger.info((new StringBuffer()).append("Agent bound to: ").append(address).append(" at port ").append(port).toString());
      socket.bind(new InetSocketAddress(address, port));
   }
}
