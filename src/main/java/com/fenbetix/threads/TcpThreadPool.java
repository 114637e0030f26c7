package com.fenbetix.threads;

import com.fenbetix.net.threads.ThreadPool;

/**
 * Runs the handlers of accepted TCP connections, one worker per open connection.
 */
public class TcpThreadPool extends ThreadPool
{
    public TcpThreadPool(int size)
    {
        super(ThreadManager.TCP_SOCKET_HANDLER_THREAD, size);
    }

    /**
     * Runs task.runIt(task.getInitData()) on a worker.
     */
    public void runIt(final RunnableTask task)
    {
        execute(new Runnable()
        {
            public void run()
            {
                task.runIt(task.getInitData());
            }
        });
    }

    public void setMaxThreads(int size)
    {
        setMaximumPoolSize(size);
    }
}
