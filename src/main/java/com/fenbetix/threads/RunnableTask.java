package com.fenbetix.threads;

/**
 * This interface is used together with thread pool. Every task which is to be dispatched
 * to the pool for execution should implement this interface.
 */
public interface RunnableTask
{
    public abstract void runIt(Object[] args);
    public abstract Object[] getInitData();
}
