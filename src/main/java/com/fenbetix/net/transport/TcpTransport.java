package com.fenbetix.net.transport;

import com.fenbetix.util.ErrorLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;

/**
 * TCP client transport: one connection to a host and port.
 */
public class TcpTransport implements TransportLayer {
   protected Socket _socket;
   protected InputStream _input;
   protected OutputStream _output;
   protected String _host;
   protected int _port;
   protected int _receiveBufferSize = -1;

   public TcpTransport() {
   }

   /**
    * A null local address binds every local address; local port 0 lets the system choose.
    */
   public void open(String host, int port, InetAddress localAddress, int localPort) throws IOException {
      this._host = host;
      this._port = port;
      this._socket = new Socket();
      if (this._receiveBufferSize > 0) {
         this._socket.setReceiveBufferSize(this._receiveBufferSize);
      }
      this._socket.bind(new InetSocketAddress(localAddress, localPort));
      this._socket.connect(new InetSocketAddress(host, port));
      this._input = this._socket.getInputStream();
      this._output = this._socket.getOutputStream();
   }

   public void send(PacketBuffer packet) throws IOException {
      this._output.write(packet._data, 0, packet._length);
      this._output.flush();
   }

   public void send(String message) throws IOException {
      send(new PacketBuffer(message));
   }

   /**
    * Reads what is available, at least one byte, into the packet and sets its length.
    *
    * @return the number of bytes read, or -1 when the peer closed the connection
    */
   public int receive(PacketBuffer packet) throws IOException {
      int read = this._input.read(packet._data, 0, packet._data.length);
      packet._length = read < 0 ? 0 : read;
      return read;
   }

   public void close() {
      try {
         if (this._socket != null) {
            this._socket.close();
         }
      } catch (IOException e) {
         ErrorLogger.warn(e);
      }
   }

   public void setTimeout(int timeout) throws SocketException {
      this._socket.setSoTimeout(timeout);
   }

   public boolean isConnected() {
      return this._socket != null && this._socket.isConnected() && !this._socket.isClosed();
   }

   /**
    * Taken when the transport opens, or at once when it is open.
    */
   public void setReceiveBufferSize(int size) {
      this._receiveBufferSize = size;
      try {
         if (isConnected()) {
            this._socket.setReceiveBufferSize(size);
         }
      } catch (SocketException e) {
         ErrorLogger.warn(e);
      }
   }

   public int getReceiveBufferSize() {
      return this._receiveBufferSize;
   }

   public String getHostName() {
      return this._host;
   }

   public int getPort() {
      return this._port;
   }

   public int getType() {
      return TransportFactory.TCP;
   }
}
