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
public class TcpTransport extends ClientTransport {
   protected Socket _socket;
   protected InputStream _input;
   protected OutputStream _output;

   public TcpTransport() {
   }

   /**
    * A null local address binds every local address; local port 0 lets the system choose.
    */
   public void open(String host, int port, InetAddress localAddress, int localPort) throws IOException {
      this._host = host;
      this._port = port;
      this._socket = new Socket();
      applyReceiveBufferSize();
      this._socket.bind(new InetSocketAddress(localAddress, localPort));
      this._socket.connect(new InetSocketAddress(host, port));
      this._input = this._socket.getInputStream();
      this._output = this._socket.getOutputStream();
   }

   public void send(PacketBuffer packet) throws IOException {
      this._output.write(packet._data, 0, packet._length);
      this._output.flush();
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

   protected void setSocketReceiveBufferSize(int size) throws SocketException {
      this._socket.setReceiveBufferSize(size);
   }

   public int getType() {
      return TransportFactory.TCP;
   }
}
