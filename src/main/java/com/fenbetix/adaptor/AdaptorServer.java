package com.fenbetix.adaptor;

import com.fenbetix.net.transport.DataHandler2;
import com.fenbetix.net.transport.DataHandlerFactory;
import com.fenbetix.net.transport.SocketServer;
import com.fenbetix.net.transport.TcpSocketServer;
import com.fenbetix.net.transport.UdpSocketServer;
import com.fenbetix.util.ErrorLogger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.management.MBeanInfo;
import javax.management.MBeanRegistration;
import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * AdaptorServer is used as the basis class for all fenbeTix adaptor server (TL1, SNMP) implementation.
 * It mainly resides between the JMX classes and plain old socket server.
 */

public abstract class AdaptorServer implements AdaptorServerMBean, Runnable, MBeanRegistration
{

    /**
     * Transport codes that openSocket switches on. Any other value makes openSocket throw
     * IllegalArgumentException.
     */
    public static final int UDP = 0;
    public static final int TCP = 1;
    protected static final int TCP_TL1 = 2;

    public static final String TL1 = "tl1";
    public static final String SNMP = "snmp";

    /*
     * Socket port
     */
    protected int _port;
    protected InetAddress _ipAddress;

    protected MBeanServer _mbeanServer;
    protected ObjectName _objectName;
    protected SocketServer _socketServer;
    protected Object _serverSocket;
    protected MBeanInfo _mbeaninfo;
    protected long _startTime;
    protected int _transportLayerType;
    protected DataHandlerFactory _dataHandlerFactory;
    protected DataHandler2 _dataHandler;


    protected int _maxConnections = MAX_CONNECTIONS;
    // state codes: 0 initializing, 1 running, 2 terminating, 3 terminated
    protected int _state = 3;

    public static final int MAX_CONNECTIONS = 40;
    /**
     * 128 * 1024 = 131072. For UDP this goes in the second open argument, where the TCP cases pass
     * the connection limit.
     */
    public static final int RECV_BUF_SIZE = 128 * 1024;

    protected AdaptorServer(MBeanServer mbeanServer, int port)
    {
        _mbeanServer = mbeanServer;
        _port = port;
    }

        protected AdaptorServer(MBeanServer mbeanServer, int port, 
                int transportLayerType, DataHandlerFactory df)
        {
                _mbeanServer = mbeanServer;
                _port = port;
                _transportLayerType = transportLayerType;
                _dataHandlerFactory = df;
                _port = port;
        }
        
        protected AdaptorServer(MBeanServer mbeanServer, int port,
                int transportLayerType, DataHandler2 dh)
        {
                _mbeanServer = mbeanServer;
                _port = port;
                _transportLayerType = transportLayerType;
                _dataHandler = dh;
                _port = port;
        }

    /**
     * UDP receives both the single data handler and the factory. The TCP variants receive only the
     * factory.
     */
    private void openSocket() throws IOException
    {
        switch (_transportLayerType)
        {
            case TCP:
                _socketServer = new TcpSocketServer();
                _socketServer.open(_port, _maxConnections, _ipAddress);
                _socketServer.setDataHandlerFactory(_dataHandlerFactory);
                _serverSocket = _socketServer.getServerSocket();
                break;
                
            case TCP_TL1:
                _socketServer = new TcpSocketServer(true);
                _socketServer.open(_port, _maxConnections, _ipAddress);
                _socketServer.setDataHandlerFactory(_dataHandlerFactory);
                _serverSocket = _socketServer.getServerSocket();
                break;
                
            case UDP:
                _socketServer = new UdpSocketServer();
				_socketServer.open(_port,RECV_BUF_SIZE, _ipAddress);
                _socketServer.setDataHandler(_dataHandler);
                _socketServer.setDataHandlerFactory(_dataHandlerFactory);
                _serverSocket = _socketServer.getServerSocket();
                break;

            default:
                throw new IllegalArgumentException("Unknown transport layer type.");
        }
        _socketServer.setMBeanServer(_mbeanServer);

    }

    public Object getServerSocket()
    {
        return _serverSocket;
    }

    /**
     * Change listening port number. Restarts the service if it is running.
     */
    public void setPort(int port)
    {
        // The port is stored before the state check, so a stopped server uses it on its next
        // startService.
        _port = port;
        if (_state == 1)
        {
            ErrorLogger.info("Set new port number. Restart service...");
            // Restart so the socket is reopened with the new value. A start failure is logged and
            // rethrown unchecked, because this setter declares no checked exception.
            stopService();
            try
            {
                startService();
            }
            catch (Exception ex)
            {
                ErrorLogger.error(ex);
                throw new RuntimeException(ex.toString());
            }
        }
    }
    
    /**
     * Change listening IP address. Restarts the service if it is running.
     */
    public void setIpAddress(InetAddress ipAddress)
    {
    	// The address is stored before the state check, so a stopped server binds to it on its
    	// next startService.
    	_ipAddress = ipAddress;
        if (_state == 1)
        {
            ErrorLogger.info("Set new ip address. Restart service...");
            stopService();
            try
            {
                startService();
            }
            catch (Exception ex)
            {
                ErrorLogger.error(ex);
                throw new RuntimeException(ex.toString());
            }
        }
    }

    /**
     * Change maximum available connections.
     */
    public void setMaxConnections(int max)
    {
        // Kept for the next open, and passed on at once to a running socket server.
        _maxConnections = max;
        if (_socketServer != null)
        {
            _socketServer.setMaxConnections(max);
        }
    }
    /**
     * Get host name of ip address
     */
    public String getHost() throws UnknownHostException {
        // Reports the local machine's host name, not the address the socket is bound to.
        return InetAddress.getLocalHost().getHostName(); 
    }

    /**
     * Get listening port
     *
     * @return listening port
     */
    public int getPort()
    {
        return _port;
    }

    /**
     * Adaptor server runtime
     */
    public void run()
    {
        try
        {
            if (_socketServer != null)
            {
                _socketServer.process();
            }
        }
        catch (IOException e)
        {
            // An IOException while terminating or terminated is treated as the normal end of
            // process() after stopService closes the socket.
            if ((_state != 3) &&
                (_state != 2))
            {
                ErrorLogger.error(e);
            }
            else
            {
                // nothing. normal quit.
            }
        }
    }
    private Thread serverThread;
                                          

    /**
     * Opens the socket and starts the server thread.
     */
    public synchronized void startService() throws Exception
    {

        // Only an already-running server is skipped. Any other state starts again with a new
        // thread and socket.
        if (_state == 1)
        {
            return;
        }
        _state = 0;
        serverThread  = new Thread(this, "fenbetix AdaptorServer");

        // run one priority level above the caller, capped at 10
        int priority = Thread.currentThread().getPriority();

        // Caller at 5 gives 6, and a caller at 10 stays at 10. Thread.setPriority rejects values
        // above 10.
        if (priority < Thread.MAX_PRIORITY)
            priority++;

        serverThread.setPriority(priority);
        ErrorLogger.info("Start initializing socket.");
        // The socket is opened before the thread starts, so run() finds _socketServer set. If
        // opening throws, the thread is never started and _state stays 0.
        openSocket();
        serverThread.start();

        // Reached only after a successful open, so getUptime counts from here.
        _state = 1;
        _startTime = System.currentTimeMillis();
    }

    /**
     * Closes the socket and returns once the server thread has ended: the port of a socket closed
     * while a thread is blocked in accept() is free only when that thread leaves it. The wait is
     * outside the lock, so the thread can finish a call into this adaptor; a handler that stops
     * its own adaptor does not wait for itself.
     */
    public void stopService()
    {
        Thread stopped = closeService();
        if (stopped != null && stopped != Thread.currentThread())
        {
            try
            {
                stopped.join();
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
            }
        }
    }

    /*
     * close the socket connection Please make sure you don't
     * access any of the member variables after this method
     * is called
     */
    private synchronized Thread closeService()
    {
        if (_state == 3)
        {
            return null;
        }
        _state = 2;

        serverThread.interrupt();
        if(_socketServer!=null) _socketServer.close();
        _state = 3;
        ErrorLogger.info("AdaptorServer stopped");
        // Afterwards getActiveClientCount returns 0 and setMaxConnections does nothing until the
        // next start.
        _socketServer = null;
        return serverThread;
    }

    /**
     * Get the status of the adaptor server.
     *
     * @return current state
     */
    public int getState()
    {
        return _state;
    }

    /**
     * Get the status string of the adaptor server.
     *
     * @return current state string
     */
    public String getStateString()
    {
        // _state indexes this array directly, so every state code needs an entry there.
        return ServiceState.STATES[_state];
    }

    /**
     * Name of this adaptor, which is its protocol.
     */
    public String getName()
    {
        return getProtocol();
    }

    /**
     * Get uptime for the MBean
     */
    public long getUptime()
    {
        return System.currentTimeMillis() - _startTime;
    }

    public int getActiveClientCount()
    {
        if(_socketServer == null) return 0;
        return _socketServer.getActiveClientCount();
    }

    /**
     * See API description for MBeanRegistration
     */
    public void postDeregister()
    {
    }

    /**
     * See API description for MBeanRegistration
     */
    public void postRegister(Boolean done)
    {
        // A failed registration drops the server reference.
        if (!done.booleanValue())
        {
            _mbeanServer = null;
        }

    }

    /**
     * See API description for MBeanRegistration
     */
    public void preDeregister() throws Exception
    {
        // Stops the service before deregistration so the socket is closed.
        stopService();
        _objectName = null;
        _mbeanServer = null;
    }

    /**
     * See API description for MBeanRegistration
     */
    public ObjectName preRegister(MBeanServer mbeanServer, ObjectName name)
        throws Exception
    {
        _objectName = name;
        _mbeanServer = mbeanServer;
        // Before start there is no socket server; openSocket hands _mbeanServer to it.
        if(_socketServer == null) return name;
        _socketServer.setMBeanServer(_mbeanServer);
        return name;
    }

    /**
     * A null address gives the name without an address key. Start and stop must build the name the
     * same way to refer to the same MBean.
     */
    public static String getObjectName(String protocol, InetAddress ipAddress, int port)
    {
    	if(ipAddress == null)
    	{
    		return getObjectName(protocol, port);
    	}
    	
    	String ip = ipAddress.getHostAddress();
        // change ':' with '_' for ipv6 address.
    	if(ip.indexOf(":") >= 0)
    	{
    		ip = ip.replace(':', '_');
    	}
    	String objectName = "Adaptor:name="+protocol+", address="+ip+", port="+port+
    	                                                            ", vendor=fenbeTix";
    	ErrorLogger.debug("ObjectName", objectName);
    	return objectName;
    }
    
    public static String getObjectName(String protocol, int port)
    {
    	String objectName = "Adaptor:name="+protocol+", port="+port+
    	                                                    ", vendor=fenbeTix";
    	ErrorLogger.debug("ObjectName", objectName);
    	return objectName;
    }
    
    public abstract String getProtocol();
    public static boolean traceFlag;

    

}
