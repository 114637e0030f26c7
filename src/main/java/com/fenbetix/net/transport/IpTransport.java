package com.fenbetix.net.transport;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;

/**
 * UDP client transport: sends datagrams to one host and port and receives on the same socket.
 */
public class IpTransport extends ClientTransport {
   /**
    * True when the JVM can create an unbound socket and set SO_REUSEADDR before binding (JDK 1.4
    * and later).
    */
   public static boolean isJDK14 = true;

   protected DatagramSocket _socket;
   protected InetAddress _address;

   public IpTransport() {
   }

   /**
    * A null local address binds every local address; local port 0 lets the system choose.
    */
   public void open(String host, int port, InetAddress localAddress, int localPort) throws IOException {
      this._address = InetAddress.getByName(host);
      this._host = host;
      this._port = port;
      this._socket = new DatagramSocket(new InetSocketAddress(localAddress, localPort));
      applyReceiveBufferSize();
   }

   public void send(PacketBuffer packet) throws IOException {
      this._socket.send(new DatagramPacket(packet._data, packet._length, this._address, this._port));
   }

   /**
    * Blocks until a datagram arrives or the timeout passes, then sets the packet's length.
    */
   public int receive(PacketBuffer packet) throws IOException {
      DatagramPacket datagram = new DatagramPacket(packet._data, packet._data.length);
      this._socket.receive(datagram);
      packet._length = datagram.getLength();
      return packet._length;
   }

   public void close() {
      if (this._socket != null) {
         this._socket.close();
      }
   }

   public void setTimeout(int timeout) throws SocketException {
      this._socket.setSoTimeout(timeout);
   }

   public boolean isConnected() {
      return this._socket != null && !this._socket.isClosed();
   }

   protected void setSocketReceiveBufferSize(int size) throws SocketException {
      this._socket.setReceiveBufferSize(size);
   }

   public int getType() {
      return TransportFactory.IP;
   }
}
