package com.fenbetix.adaptor;

import com.fenbetix.net.transport.DataHandler2;
import com.fenbetix.net.transport.DataHandlerFactory;

import javax.management.MBeanServer;

/**
 * SnmpAdaptorServer is the snmp adaptor server which could be used in 
 * JMX MBeanServer.
 */

public class SnmpAdaptorServer extends AdaptorServer
{
	/**
	 * Always UDP. Each constructor sets only the handler form it receives, and openSocket passes
	 * both forms to the UDP server.
	 */
	public SnmpAdaptorServer(MBeanServer mbeanServer, int port, DataHandlerFactory dh)
	{
		super(mbeanServer, port, UDP, dh);
	}
		 
	public SnmpAdaptorServer(MBeanServer mbeanServer, int port, DataHandler2 dh)
	{
		super(mbeanServer, port, UDP, dh);
	}

   /**
     * Get the Protocol of this adaptor, SNMP
     */	   
	public String getProtocol()
	{
		return SNMP;
	}
}
