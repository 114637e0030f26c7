/*
 * Runs one TCP packet through the connection's data handler on a pool thread; when the handler
 * reports shouldExit, it clears the server's _isRunning flag, which ends the read loop of each
 * connection on that server.
 */
package com.fenbetix.net.transport;

import java.net.Socket;

class ConnectionTask implements Runnable {
   DataHandler2 dataHandler;
   TcpSocketServer server;
   Socket socket;
   PacketBuffer request;
   private final ConnectionHandler connectionHandler;

   public ConnectionTask(ConnectionHandler connectionHandler, DataHandler2 dataHandler, TcpSocketServer server, Socket socket, PacketBuffer request) {
      this.connectionHandler = connectionHandler;
      this.dataHandler = dataHandler;
      this.server = server;
      this.socket = socket;
      this.request = request;
   }

   public void run() {
      this.dataHandler.handleData(this.server, this.socket, this.request);
      if (!PacketBuffer.legacyMode) {
         if (!this.dataHandler.shouldExit()) {
            return;
         }
      }

      this.server._isRunning = false;
   }
}
