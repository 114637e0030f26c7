package com.fenbetix.net.transport;

import java.net.SocketException;

/**
 * What client transports and socket servers have in common.
 */
public interface BaseTransport {
   void close();

   void setTimeout(int timeout) throws SocketException;

   int getType();
}
