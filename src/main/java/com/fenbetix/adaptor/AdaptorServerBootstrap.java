package com.fenbetix.adaptor;

import com.fenbetix.util.ErrorLogger;
import com.fenbetix.util.config.ConfigFileManager;
import com.fenbetix.util.config.LoggerConfigManager;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;

import javax.management.Attribute;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;

/**
 * AdaptorServerBootstrap doesn't depend on specific protocol.
 * It's used to create internal MBeanServer to manager AdaptorServer.
 */
public class AdaptorServerBootstrap
{
    protected MBeanServer _mbeanServer = null;

    public AdaptorServerBootstrap()
    {
        initMBeanServer(null);
    }

    public AdaptorServerBootstrap(MBeanServer mbeanServer)
    {
        initMBeanServer(mbeanServer);
    }

    /**
     * A null server means find or create one. With the system property useInternalMBeanServer set,
     * an existing server in the JVM is reused, otherwise a new one is created. Helpers are
     * registered in every case.
     */
    private void initMBeanServer(MBeanServer mbeanServer)
    {

        if (mbeanServer == null)
        {
			ErrorLogger.info("Start MBeanServer.");
			if(System.getProperty("useInternalMBeanServer") != null)
			{
            	// get internal mbeanserver
            	ArrayList mbeanServerList = MBeanServerFactory.findMBeanServer(null);

            	/**
             	* Get the first one. So be sure you has and only has one
             	* MBeanServer started in this JVM
             	*/
            	if (mbeanServerList.size() > 0)
            	{
            		ErrorLogger.info("Use internal MBeanServer.");
                	// When several servers exist in the JVM, this picks whichever findMBeanServer
                	// lists first.
                	_mbeanServer = (MBeanServer)mbeanServerList.get(0);
           	 	}
            	else
            	{
                	ErrorLogger.warn("Internal MBeanServer not found.");
                	_mbeanServer = MBeanServerFactory.createMBeanServer();
            	}
			}
			else
			{
				_mbeanServer = MBeanServerFactory.createMBeanServer();
			}
        }
        else
        {
            _mbeanServer = mbeanServer;
        }
        registerHelperMBeans();
    }

    /**
     * register configuration and logger mbean helpers
     */
    protected void registerHelperMBeans()
    {
        // Repeat calls are no-ops once the flag is set. The flag is set only after both helpers
        // are in place, so a failure is logged and the next call retries. The isRegistered checks
        // skip helpers already put on a shared server.
        if (helpersRegistered)
        {
            return;
        }
        
        try
        {
            boolean isRegistered = _mbeanServer.isRegistered(
                ConfigFileManager.OBJECT_NAME);

            if (!isRegistered)
            {
                ErrorLogger.info("Start ConfigFileManager MBean.");
                ConfigFileManager config = new ConfigFileManager();
                _mbeanServer.registerMBean(config, ConfigFileManager.OBJECT_NAME);
            }

            isRegistered = _mbeanServer.isRegistered(
                LoggerConfigManager.OBJECT_NAME);
            if (!isRegistered)
            {
                ErrorLogger.info("Start LoggerConfigManager MBean.");
                LoggerConfigManager logConfig = new LoggerConfigManager();
                _mbeanServer.registerMBean(logConfig,
                    LoggerConfigManager.OBJECT_NAME);
            }
            
            helpersRegistered = true;
        }
        catch (Exception ex)
        {
            ErrorLogger.error(ex);
        }
    }
    
    /**
     * Errors are logged, not thrown. The flag is cleared only when the logger MBean was found and
     * removed.
     */
    protected void unregisterHelperMBeans()
    {
        try
        {
            boolean isRegistered = _mbeanServer.isRegistered(
                ConfigFileManager.OBJECT_NAME);
            if (isRegistered)
            {
                ErrorLogger.info("Unregister config MBean");
                _mbeanServer.unregisterMBean(ConfigFileManager.OBJECT_NAME);
            }

            isRegistered = _mbeanServer.isRegistered(
                LoggerConfigManager.OBJECT_NAME);
            if (isRegistered)
            {
                ErrorLogger.info("Unregister logger MBean");
                _mbeanServer.unregisterMBean(LoggerConfigManager.OBJECT_NAME);
                helpersRegistered = false;
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.error(ex);
        }
    }
    
    boolean helpersRegistered = false;

    /**
     * startAdaptorServer creates one AdaptorServer and register
     * with the MBeanServer
     * @param objectName the name of the adaptor server such as TL1
     * @param port listening port of the adaptor server
     */
    protected void startAdaptorServer(AdaptorServerMBean adaptor,
        String objectName, int port) throws Exception
    {
        startAdaptorServer(adaptor, objectName, port, null);
    }

    /**
     * startAdaptorServer creates one AdaptorServer and register
     * with the MBeanServer
     * @param objectName the name of the adaptor server such as TL1
     * @param port listening port of the adaptor server
     */
    protected void startAdaptorServer(AdaptorServerMBean adaptor,
        String objectName, int port, InetAddress bindAddr) throws Exception
    {
        try
        {
            // The name uses bindAddr, or the loopback address when it is null. stopAdaptorServer
            // derives it the same way so it finds the same MBean.
            InetAddress ipAddress = bindAddr;
            if(ipAddress == null)
            {
                // fall back to the loopback address
                try
                {
                // getByName(null) yields the loopback address. If it fails, ipAddress stays null
                // and the name has no address key.
                ipAddress = InetAddress.getByName(null);
                }
                catch(UnknownHostException ex)
                {
                    ErrorLogger.error("Unknow local host", ex);
                }
            }
            ObjectName mbName = new ObjectName(
                AdaptorServer.getObjectName(objectName, ipAddress, port));
            ErrorLogger.info("Start AdaptorServer, ObjectName ["+
                mbName + "]");

      		if(AdaptorServer.traceFlag)
      		{
      			_mbeanServer.registerMBean(adaptor, mbName);
      		}
      		else
      		{
				// If the name is already registered, the new adaptor is not registered. The
				// attribute sets and startService below then go to the existing MBean.
				if(!_mbeanServer.isRegistered(mbName))
				{
					_mbeanServer.registerMBean(adaptor, mbName);
				}
      		}
           
            // These reach setPort and setIpAddress through the MBean interface before
            // startService, so the socket opens with them. IpAddress gets bindAddr, which may be
            // null, not the loopback fallback used in the name.
            Attribute portAttribute = new Attribute("Port", new Integer(port));
            _mbeanServer.setAttribute(mbName, portAttribute);
            
            Attribute ipAttribute = new Attribute("IpAddress", bindAddr);
            _mbeanServer.setAttribute(mbName, ipAttribute);
            
            _mbeanServer.invoke(mbName, "startService", null, null);
        }
        catch (MBeanException me)
        {
            // Unwraps the MBean wrapper so the caller sees the adaptor's own exception, such as a
            // failure to open the socket.
            throw(me.getTargetException());
        }
        
        if(AdaptorServer.traceFlag)
        {
        	ErrorLogger.errorCount++;
        }
    }


    /**
     * stopAdaptorServer stops the adaptor server and unregisters it
     * @param objectName name of the adaptor server
     * @param port listening port of the adaptor server
     */
    protected void stopAdaptorServer(String objectName, int port)
        throws Exception
    {
        stopAdaptorServer(objectName, port, null);
    }

    /**
     * stopAdaptorServer stops the adaptor server and unregisters it
     * @param objectName name of the adaptor server
     * @param port listening port of the adaptor server
     */
    protected void stopAdaptorServer(String objectName, int port, InetAddress bindAddr)
        throws Exception
    {
        // Same fallback as startAdaptorServer, so the derived name matches the registered one.
        InetAddress ipAddress = bindAddr;
        if(ipAddress == null)
        {
            // fall back to the loopback address
            try
            {
            ipAddress = InetAddress.getByName(null);
            }
            catch(UnknownHostException ex)
            {
                ErrorLogger.error("Unknow local host", ex);
            }
        }
        ObjectName mbName = new ObjectName(
            AdaptorServer.getObjectName(objectName, ipAddress, port));
        ErrorLogger.info("Stop AdaptorServer, ObjectName ["+
            mbName + "]");
                
       
       if(AdaptorServer.traceFlag || (_mbeanServer.isRegistered(mbName))) {
            try
            {
                // Stopping first means the stopService called by preDeregister returns at once,
                // because the state is already terminated.
                _mbeanServer.invoke(mbName, "stopService", null, null);
            }
            catch(MBeanException me)
            {
                throw(me.getTargetException());
            }
            _mbeanServer.unregisterMBean(mbName);
       }
       if(ErrorLogger.errorCount != 0) {
           
           AdaptorServer.traceFlag = !AdaptorServer.traceFlag;
       }

    }

    public MBeanServer getMBeanServer() throws Exception
    {
        return _mbeanServer;
    }
}
