package com.fenbetix.threads;

import com.fenbetix.net.threads.ThreadPool;

/**
 * Worker threads of the agent builder, named after ThreadManager.SNMP_AGENT_HANDLER_THREAD.
 */
public class AgentThreadPool extends ThreadPool
{
    public AgentThreadPool(int size)
    {
        super(ThreadManager.SNMP_AGENT_HANDLER_THREAD, size);
    }
}
