package com.fenbetix.net.threads;

import com.fenbetix.threads.ThreadManager;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A fixed number of daemon worker threads named "name_1", "name_2", ... Tasks beyond that number
 * wait in a queue. Each worker is registered with ThreadManager under the pool name, so
 * ThreadManager.setThreadPriority reaches it.
 */
public class ThreadPool extends ThreadPoolExecutor
{
    public ThreadPool(final String name, int size)
    {
        super(size, size, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue(), new ThreadFactory()
        {
            int count = 0;

            public synchronized Thread newThread(Runnable r)
            {
                Thread thread = new Thread(r, name + "_" + (++count));
                thread.setDaemon(true);
                // a priority recorded for the pool before this thread existed applies to it too
                int priority = ThreadManager.getThreadPriority(name);
                if (priority > 0)
                {
                    thread.setPriority(priority);
                }
                ThreadManager.addThread(thread);
                return thread;
            }
        });
    }

    /**
     * Changes the number of workers. The pool keeps as many threads as it may have, so the core
     * size follows; the order keeps the core size never above the maximum.
     */
    public void setMaximumPoolSize(int size)
    {
        if (size < getCorePoolSize())
        {
            setCorePoolSize(size);
            super.setMaximumPoolSize(size);
        }
        else
        {
            super.setMaximumPoolSize(size);
            setCorePoolSize(size);
        }
    }
}
