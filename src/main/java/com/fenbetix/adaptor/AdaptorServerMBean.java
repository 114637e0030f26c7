package com.fenbetix.adaptor;

import java.net.InetAddress;
import java.net.UnknownHostException;

/** 
 * Interface for the MBean adaptor
 */
 
public interface AdaptorServerMBean extends ManagedServer
{
     /**
      * Get host name of InetAddress
      */
     public String getHost() throws UnknownHostException;
      
     /**
      * Get port number
      */
     public int getPort();
     
     /**
      * Get protocol of this adaptor, TL1, SNMP
      */
     public String getProtocol();
               
     /**
      * Get serversocket of this adaptor.
      */  
     public Object getServerSocket();
      
     /**
      * Get uptime for the MBean
      */
     public long getUptime();   
     
     /**
      * Get active connections to this adaptor
      */
     public int getActiveClientCount();
     
     /**
      * Set maximum available clients connection
      */
     public void setMaxConnections(int max);
     
     /**
      * Set new listening port number.
      * @param port  The new listening port number
      */
     public void setPort(int port);
     
     /**
      * Set new listening ip address.
      * @param host  The new listening address
      */
     public void setIpAddress(InetAddress host);
     
}
