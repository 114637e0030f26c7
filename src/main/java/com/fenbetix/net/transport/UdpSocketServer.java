/*
 * Serves UDP on one socket with one data handler. open creates and binds the socket, sizes its
 * receive buffer, allocates a single reusable receive packet and marks the server running; process
 * must follow open, since it uses that socket and packet. process loops receiving datagrams,
 * copying each into a new PacketBuffer and passing it with a ReceivedPacket to the handler, until
 * the handler asks to exit or close clears _isRunning and closes the socket.
 */
package com.fenbetix.net.transport;

import com.fenbetix.util.ErrorLogger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

import javax.management.MBeanServer;

public class UdpSocketServer implements SocketServer {
   protected DataHandlerFactory _dataHandlerFactory;
   /**
    * Built from _dataHandlerFactory on the first process call when none was set.
    */
   protected DataHandler2 _dataHandler;
   protected transient DatagramSocket _serverSocket;
   protected int _recvBufSize;
   protected transient DatagramPacket _packet;
   protected boolean _isRunning = false;
   protected MBeanServer _mbeanServer = null;

   public void setMBeanServer(MBeanServer server) {
      this._mbeanServer = server;
   }

   public MBeanServer getMBeanServer() {
      return this._mbeanServer;
   }

   public void setDataHandler(DataHandler2 handler) {
      this._dataHandler = handler;
   }

   public Object getServerSocket() {
      return this._serverSocket;
   }

   public void setDataHandlerFactory(DataHandlerFactory factory) {
      this._dataHandlerFactory = factory;
   }

   public void open(int port, int bufferSize) throws IOException {
      this.open(port, bufferSize, null);
   }

   public void open(int port, int bufferSize, InetAddress address) throws IOException {
      boolean legacy = PacketBuffer.legacyMode;
      createSocket: {
         // SO_REUSEADDR only takes effect if set before binding, hence the unbound socket.
         if (IpTransport.isJDK14) {
            this._serverSocket = new DatagramSocket(null);
            this._serverSocket.setReuseAddress(true);
            SocketBinder.bind(address, port, this._serverSocket);
            if (!legacy) {
               break createSocket;
            }
         }

         if (address == null) {
            this._serverSocket = new DatagramSocket(port);
            if (!legacy) {
               break createSocket;
            }
         }

         this._serverSocket = new DatagramSocket(port, address);
      }

      // bufferSize sets both the socket receive buffer and the packet array, so a longer datagram
      // is cut: with 1500, a 2000-byte datagram yields 1500 bytes.
      this._serverSocket.setReceiveBufferSize(bufferSize);
      this._recvBufSize = bufferSize;
      byte[] buffer = new byte[this._recvBufSize];
      this._packet = new DatagramPacket(buffer, this._recvBufSize);
      this._packet.setLength(this._recvBufSize);
      this._isRunning = true;
   }

   /**
    * Has no effect; UDP has no connections to limit.
    */
   public void setMaxConnections(int maxConnections) {
   }

   /**
    * With legacyMode false, a receive timeout surfaces in process as an IOException that is logged
    * as a warning, after which the loop continues.
    */
   public void setTimeout(int timeout) throws SocketException {
      this._serverSocket.setSoTimeout(timeout);
   }

   public void close() {
      this._isRunning = false;
      if (!PacketBuffer.legacyMode) {
         if (this._serverSocket != null) {
            this._serverSocket.close();
         }
      }

      this._serverSocket = null;
   }

   public int getType() {
      return 0;
   }

   public int process() throws IOException {
      boolean legacy = PacketBuffer.legacyMode;
      DataHandler2 handler = this._dataHandler;
      if (!legacy) {
         if (handler == null) {
            this._dataHandler = this._dataHandlerFactory.newDataHandler();
         }

         handler = this._dataHandler;
      }

      handler.initialize();

      int shouldExit;
      while(this._isRunning) {
         // receive shrinks the packet length to the datagram size; without this reset the next
         // datagram would be cut to that size.
         this._packet.setLength(this._recvBufSize);

         try {
            this._serverSocket.receive(this._packet);
            byte[] received = this._packet.getData();
            int length = this._packet.getLength();
            // Copy out of the shared array, which the next receive overwrites: a 60-byte datagram
            // becomes a 60-byte array with length 60.
            byte[] data = new byte[length];
            System.arraycopy(received, 0, data, 0, length);
            PacketBuffer buffer = new PacketBuffer();
            buffer.setData(data);
            buffer.setLength(length);
            ReceivedPacket packet = new ReceivedPacket(this._serverSocket, this._packet);
            this._dataHandler.handleData(this, packet, buffer);
            // With legacyMode false, a true shouldExit breaks the loop and process returns 0.
            shouldExit = this._dataHandler.shouldExit() ? 1 : 0;
            if (legacy) {
               return shouldExit;
            }

            if (shouldExit == 0 || legacy) {
               continue;
            }
         } catch (IOException e) {
            // Errors after close, or whose text mentions socket closed, are not logged.
            if (this._isRunning && e.toString().indexOf("socket closed") < 0) {
               ErrorLogger.warn(e);
            }

            if (!legacy) {
               continue;
            }
         }

         break;
      }

      ErrorLogger.info("Return from UdpSocketServer.process");
      return 0;
   }

   public int getActiveClientCount() {
      return 1;
   }

   /**
    * Closes the socket if the object is collected while still open.
    */
   protected void finalize() throws Throwable {
      try {
         this.close();
      } finally {
         super.finalize();
      }

   }
}
