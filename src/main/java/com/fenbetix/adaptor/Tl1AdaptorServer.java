package com.fenbetix.adaptor;

import com.fenbetix.net.transport.DataHandlerFactory;

import javax.management.MBeanServer;

/**
 * Tl1AdaptorServer is the TL1 adaptor server which could be used in 
 * JMX MBeanServer.
 */

public class Tl1AdaptorServer extends AdaptorServer
{
	/**
	 * Always uses TCP_TL1, the TL1 variant of the TCP socket server.
	 */
	public Tl1AdaptorServer(MBeanServer mbeanServer, int port, int transLayerType,
		DataHandlerFactory dh)
	{
		super(mbeanServer, port, TCP_TL1, dh);
	}
		 		 
   /**
     * Get the Protocol of this adaptor, TL1
     */			 
	public String getProtocol()
	{
		return TL1;
	}
}
