package com.fenbetix.net.transport;

/**
 * Creates the data handler a SocketServer works with.
 */
public interface DataHandlerFactory {
   DataHandler2 newDataHandler();
}
