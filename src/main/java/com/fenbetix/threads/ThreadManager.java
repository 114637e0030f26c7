/*
 * Keeps a registry of threads grouped by name prefix, lets callers set one priority for a whole
 * group, and holds two static worker pools whose maximum size can be changed. addThread files each
 * thread under its group. setThreadPriority applies a priority to the group's current threads and
 * records it. getThreadPriority returns that recorded value before reading the group's first
 * thread. All state is static and shared across the JVM.
 */
package com.fenbetix.threads;

import com.fenbetix.adaptor.AdaptorServer;

import java.util.Hashtable;
import java.util.Vector;

/**
 * This class is used to manage the threads, like pool size, pool priority, and so on.
 */

public class ThreadManager {
    public static final String TCP_SOCKET_HANDLER_THREAD = "fenbetix TCP Socket handler thread";
    public static final String TCP_SOCKET_HANDLER_MONITOR_THREAD = "fenbetix TCP Socket handler monitor thread";
    public static final String SNMP_AGENT_HANDLER_THREAD = "fenbetix agent builder thread";

    static Hashtable threadsByName = new Hashtable();
    static Hashtable priorityOverrides = new Hashtable();

    // 40 TCP workers, one per connection of an adaptor's default connection limit
    public static TcpThreadPool _tcpPool = new TcpThreadPool(AdaptorServer.MAX_CONNECTIONS);
    public static AgentThreadPool _agentPool = new AgentThreadPool(10);
    
    public static void addThread(Thread thr)
    {
        String name = thr.getName();
        
        // threads are grouped by the part of their name before the first '_'
        int index = name.indexOf("_");
        // The index > 0 check keeps a name with no '_' or a leading '_' whole; for example,
        // "worker_3" is grouped under "worker".
        if (index > 0)
        {
            name = name.substring(0, index);
        }
        
        Vector v = (Vector)threadsByName.get(name);
        if (v == null)
        {
            v = new Vector();
            threadsByName.put(name, v);
        }
        
        v.add(thr);
    }
    
    public static Vector getThreads(String name)
    {
        return (Vector)threadsByName.get(name);
    }
    
    public static void setThreadPriority(String type, int priority)
    {
        Vector v = getThreads(type);
        if (v != null)
        {
            for (int i = 0, size = v.size(); i < size; i++)
            {
                Thread t = (Thread)v.get(i);
                t.setPriority(priority);
            }
        }
        
        // The override is stored as a string even when no thread of this type is registered yet,
        // and addThread does not apply it to threads added later.
        priorityOverrides.put(type, priority+"");
    }
    
    public static int getThreadPriority(String type)
    {
        String prio = (String)priorityOverrides.get(type);
        if (prio == null)
        {
            Vector v = getThreads(type);
            if (v == null)
            {
                // -1 means there is no recorded override and no registered thread of this type.
                return -1;
            }
            
            int size = v.size();
            if (size == 0)
            {
                return -1;
            }
            
            return ((Thread)v.get(0)).getPriority();
        }
        
        return Integer.parseInt(prio);
    }
    
    public static void setMaximumPoolSize(String poolType, int size)
    {
        // Any pool type other than the agent name, including an unknown one, resizes the TCP pool.
        if (poolType.equals(SNMP_AGENT_HANDLER_THREAD))
        {
            _agentPool.setMaximumPoolSize(size);
        }
        else
        {
            _tcpPool.setMaxThreads(size);
        }
    }
}
