package com.fenbetix.net.transport;

import com.fenbetix.threads.ThreadManager;
import com.fenbetix.util.ErrorLogger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.Vector;

import javax.management.MBeanServer;

/**
 * Accepts TCP connections and serves each one with a ConnectionHandler on the TCP thread pool of
 * ThreadManager. Every connection gets its own copy of the data handler. In text mode the
 * connection is read line by line, otherwise in raw blocks.
 */
public class TcpSocketServer implements SocketServer {
   protected DataHandlerFactory _dataHandlerFactory;
   protected DataHandler2 _dataHandler;
   protected transient ServerSocket _serverSocket;
   protected int _maxConnections;
   /**
    * Cleared by close() and by a handler that asks to exit; every connection's read loop checks it.
    */
   protected volatile boolean _isRunning = false;
   protected MBeanServer _mbeanServer = null;
   private boolean textMode;
   private Vector clients = new Vector();

   public TcpSocketServer() {
      this(false);
   }

   public TcpSocketServer(boolean textMode) {
      this.textMode = textMode;
   }

   public void setMBeanServer(MBeanServer server) {
      this._mbeanServer = server;
   }

   public MBeanServer getMBeanServer() {
      return this._mbeanServer;
   }

   public void setDataHandler(DataHandler2 handler) {
      this._dataHandler = handler;
   }

   public void setDataHandlerFactory(DataHandlerFactory factory) {
      this._dataHandlerFactory = factory;
   }

   public Object getServerSocket() {
      return this._serverSocket;
   }

   /**
    * maxConnections is both the accept backlog and the number of connections served at once.
    */
   public void open(int port, int maxConnections, InetAddress address) throws IOException {
      this._serverSocket = new ServerSocket();
      this._serverSocket.setReuseAddress(true);
      this._serverSocket.bind(new InetSocketAddress(address, port), maxConnections);
      ErrorLogger.info("TCP server bound to: " + address + " at port " + port);
      this._maxConnections = maxConnections;
      this._isRunning = true;
   }

   /**
    * Applies to connections accepted from now on; open connections are kept.
    */
   public void setMaxConnections(int maxConnections) {
      this._maxConnections = maxConnections;
   }

   public void setTimeout(int timeout) throws SocketException {
      this._serverSocket.setSoTimeout(timeout);
   }

   public int getType() {
      return 1;
   }

   /**
    * Accepts until close(). The prototype handler comes from the factory when none was set. A
    * connection over the limit is closed at once.
    */
   public int process() throws IOException {
      if (this._dataHandler == null) {
         this._dataHandler = this._dataHandlerFactory.newDataHandler();
      }

      while (this._isRunning) {
         Socket socket;
         try {
            socket = this._serverSocket.accept();
         } catch (IOException e) {
            if (this._isRunning) {
               ErrorLogger.warn(e);
               continue;
            }
            break;
         }

         if (getActiveClientCount() >= this._maxConnections) {
            ErrorLogger.warn("Too many connections, refused " + socket.getInetAddress());
            socket.close();
            continue;
         }

         this.clients.add(socket);
         ThreadManager._tcpPool.runIt(
            new ConnectionHandler(new Object[]{this, this._dataHandler, socket}, this.textMode));
      }

      ErrorLogger.info("Return from TcpSocketServer.process");
      return 0;
   }

   /**
    * Counts the accepted connections that are not closed yet.
    */
   public int getActiveClientCount() {
      synchronized (this.clients) {
         for (int i = this.clients.size() - 1; i >= 0; i--) {
            if (((Socket)this.clients.get(i)).isClosed()) {
               this.clients.remove(i);
            }
         }
         return this.clients.size();
      }
   }

   /**
    * Stops accepting and closes the open connections, which ends their handlers.
    */
   public void close() {
      this._isRunning = false;
      try {
         if (this._serverSocket != null) {
            this._serverSocket.close();
         }
      } catch (IOException e) {
      }

      synchronized (this.clients) {
         for (int i = 0; i < this.clients.size(); i++) {
            try {
               ((Socket)this.clients.get(i)).close();
            } catch (IOException e) {
            }
         }
         this.clients.clear();
      }
   }
}
