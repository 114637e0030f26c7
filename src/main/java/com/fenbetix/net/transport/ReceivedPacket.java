/*
 * Sender address and port of one UDP datagram, with the socket that received it; socket and packet
 * are transient, so only address and port survive serialization.
 */
package com.fenbetix.net.transport;

import java.io.Serializable;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class ReceivedPacket implements Serializable {
   transient DatagramSocket serverSocket;
   InetAddress address;
   int port;
   transient DatagramPacket packet;

   public ReceivedPacket(DatagramSocket serverSocket, DatagramPacket packet) {
      this.serverSocket = serverSocket;
      // Copied now because UdpSocketServer reuses one DatagramPacket for every receive, so the
      // packet field shows the latest datagram, not this one.
      this.address = packet.getAddress();
      this.port = packet.getPort();
      this.packet = packet;
   }

   public InetAddress getAddress() {
      return this.address;
   }

   public int getPort() {
      return this.port;
   }

   public DatagramPacket getPacket() {
      return this.packet;
   }

   public DatagramSocket getServerSocket() {
      return this.serverSocket;
   }
}
