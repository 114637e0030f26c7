/*
 * With legacyMode false, maps TCP to TcpTransport and IP to IpTransport; IPX and any other value
 * throw UnsupportedOperationException.
 */
package com.fenbetix.net.transport;

public class TransportFactory {
   public static final int TCP = 0;
   public static final int IP = 1;
   public static final int IPX = 2;

   /**
    * Static factory only.
    */
   private TransportFactory() {
   }

   public static TransportLayer newTransportLayer(int type) {
      if (!PacketBuffer.legacyMode) {
         if (type == TCP) {
            return new TcpTransport();
         }
      }

      if (type == IP) {
         return new IpTransport();
      }

      throw new UnsupportedOperationException("No such transport layer!");
   }
}
