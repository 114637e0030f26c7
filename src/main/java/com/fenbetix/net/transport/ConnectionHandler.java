package com.fenbetix.net.transport;

import com.fenbetix.threads.RunnableTask;
import com.fenbetix.net.threads.ThreadPool;
import com.fenbetix.util.ErrorLogger;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * Reads one accepted TCP connection and queues each packet it reads on a shared pool, so the read
 * loop reads the next packet while the previous one is being handled. A connection's packets are
 * handled one at a time, in the order read.
 */
class ConnectionHandler implements RunnableTask {
   private Object[] initData = null;
   private boolean textMode;
   /**
    * Static, so every connection shares these worker threads.
    */
   static ThreadPool threadPool = new ThreadPool("TCP Handler Thread", 10);

   public ConnectionHandler(Object[] initData, boolean textMode) {
      this.textMode = textMode;
      this.initData = initData;
   }

   public Object[] getInitData() {
      return this.initData;
   }

   /**
    * args must hold the server, the prototype handler and the accepted socket, in that order.
    */
   public void runIt(Object[] args) {
      boolean legacy = PacketBuffer.legacyMode;
      DataInputStream dataStream = null;
      LineReader lineReader = null;
      Socket socket = null;
      Future previous = null;

      try {
         TcpSocketServer server = (TcpSocketServer)args[0];
         DataHandler2 prototype = (DataHandler2)args[1];
         socket = (Socket)args[2];
         // Each connection works on its own copy, so state kept by one client's handler is never
         // seen by another.
         DataHandler2 handler = prototype.copy();

         try {
            if (!this.textMode) {
               dataStream = new DataInputStream(socket.getInputStream());
            } else {
               lineReader = new LineReader(new InputStreamReader(socket.getInputStream()));
            }

            // A negative result rejects the connection. The finally block still closes the streams
            // and the socket.
            if (handler.handleNewConnection(server, socket) < 0) {
               return;
            }
         } catch (IOException e) {
            ErrorLogger.error(e);
            return;
         }

         handler.initialize();

         // The loop also ends on end of stream (a negative read) or on an IOException. Either way
         // the handler's cleanup runs.
         while(server._isRunning) {
            try {
               // A new buffer for every read, because the previous one still belongs to a queued
               // task. Reusing it would let the next read overwrite data not yet handled.
               PacketBuffer packet = new PacketBuffer();
               if (!legacy) {
                  int result = this.textMode ? 1 : 0;
                  int read;
                  // text mode reads line by line, otherwise raw bytes
                  readData: {
                     if (!legacy) {
                        if (result == 0) {
                           if ((read = dataStream.read(packet._data)) >= 0) {
                              break readData;
                           }

                           if (!legacy) {
                              break;
                           }
                        }

                        result = lineReader.readLine(packet._data, 0, packet._data.length);
                     }

                     read = result;
                     if (result < 0 && !legacy) {
                        break;
                     }
                  }

                  // The length is the byte count actually read, not the 16384-byte capacity.
                  packet.setLength(read);
                  waitFor(previous);
                  previous = threadPool.submit(new ConnectionTask(this, handler, server, socket, packet));
                  continue;
               }

               return;
            } catch (IOException e) {
            }

            break;
         }

         ErrorLogger.info("socket is broken");
         // packets still queued are handled before the cleanup and the closing of the socket
         waitFor(previous);
         handler.cleanup();
      } catch (Exception e) {
         ErrorLogger.error(e);
      } finally {
         // Runs on every exit path, including a rejected connection.
         try {
            if (legacy || dataStream != null) {
               dataStream.close();
            }

            if (!legacy) {
               if (lineReader != null) {
                  lineReader.close();
               }
            } else {
               lineReader.close();
            }
         } catch (IOException e) {
         }

         try {
            if (legacy || socket != null) {
               socket.close();
            }
         } catch (IOException e) {
         }

         dataStream = null;
         lineReader = null;
         socket = null;
      }

   }

   /**
    * Waits until the given packet task has run; a failure of its handler is logged.
    */
   private static void waitFor(Future task) throws InterruptedException {
      if (task == null) {
         return;
      }

      try {
         task.get();
      } catch (ExecutionException e) {
         ErrorLogger.error(e.getCause());
      }
   }
}
