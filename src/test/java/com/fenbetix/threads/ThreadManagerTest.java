/*
 * Changes ThreadManager's static pool settings and puts fixed values back in finally blocks,
 * because the pools are shared across the whole JVM. The second test captures a worker thread of
 * the TCP pool and checks that a priority set for that pool type is applied to it.
 */
package com.fenbetix.threads;

import com.fenbetix.adaptor.AdaptorServer;

import junit.framework.TestCase;

public class ThreadManagerTest extends TestCase {

    public void testPoolSizes() {
        try {
            ThreadManager.setMaximumPoolSize(ThreadManager.TCP_SOCKET_HANDLER_THREAD, 5);
            assertEquals(5, ThreadManager._tcpPool.getMaximumPoolSize());
            ThreadManager.setMaximumPoolSize(ThreadManager.SNMP_AGENT_HANDLER_THREAD, 3);
            assertEquals(3, ThreadManager._agentPool.getMaximumPoolSize());
        } finally {
            ThreadManager.setMaximumPoolSize(ThreadManager.TCP_SOCKET_HANDLER_THREAD, AdaptorServer.MAX_CONNECTIONS);
            ThreadManager.setMaximumPoolSize(ThreadManager.SNMP_AGENT_HANDLER_THREAD, 10);
        }
    }

    /** The pool's workers are registered, so a priority set for the pool type reaches them. */
    public void testPriorityReachesPoolWorkers() throws Exception {
        final Thread[] worker = new Thread[1];
        ThreadManager._tcpPool.runIt(new RunnableTask() {
            public Object[] getInitData() {
                return null;
            }
            public void runIt(Object[] args) {
                synchronized (worker) {
                    worker[0] = Thread.currentThread();
                    worker.notifyAll();
                }
            }
        });
        synchronized (worker) {
            while (worker[0] == null) {
                // The loop re-checks after each wakeup, so a spurious or timed-out wake just waits
                // again.
                worker.wait(5000);
            }
        }
        try {
            ThreadManager.setThreadPriority(ThreadManager.TCP_SOCKET_HANDLER_THREAD, 3);
            // The worker existed before the priority was set, so this shows that existing workers
            // are updated.
            assertEquals(3, worker[0].getPriority());
            assertEquals(3, ThreadManager.getThreadPriority(ThreadManager.TCP_SOCKET_HANDLER_THREAD));
        } finally {
            ThreadManager.setThreadPriority(ThreadManager.TCP_SOCKET_HANDLER_THREAD, Thread.NORM_PRIORITY);
        }
    }
}
