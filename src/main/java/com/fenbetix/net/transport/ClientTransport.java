package com.fenbetix.net.transport;

import com.fenbetix.util.ErrorLogger;

import java.io.IOException;
import java.net.SocketException;

/**
 * What the UDP and TCP client transports share: the peer's host and port and the receive buffer
 * size, which is kept until the socket exists.
 */
public abstract class ClientTransport implements TransportLayer {
   protected String _host;
   protected int _port;
   protected int _receiveBufferSize = -1;

   /**
    * Hands the size to the socket.
    */
   protected abstract void setSocketReceiveBufferSize(int size) throws SocketException;

   /**
    * For open: a newly made socket takes the size set before, if any.
    */
   protected void applyReceiveBufferSize() throws SocketException {
      if (this._receiveBufferSize > 0) {
         setSocketReceiveBufferSize(this._receiveBufferSize);
      }
   }

   public void send(String message) throws IOException {
      send(new PacketBuffer(message));
   }

   /**
    * Taken when the transport opens, or at once when it is open.
    */
   public void setReceiveBufferSize(int size) {
      this._receiveBufferSize = size;
      try {
         if (isConnected()) {
            setSocketReceiveBufferSize(size);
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
}
