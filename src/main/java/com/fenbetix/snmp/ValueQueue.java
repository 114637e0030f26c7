package com.fenbetix.snmp;

import java.io.Serializable;

/**
 * Holds up to two value bindings.
 */
class ValueQueue implements Serializable
{
    ValueBinding head;
    ValueBinding tail;
    private int type;
    boolean complete = false;
    public ValueQueue(String sType)
    {
        type = SnmpTypeUtil.getType(sType);
    }

    public ValueQueue(int nType)
    {
        type = nType;
    }

    /**
     * Returns the number of values held, from 0 to 2.
     */
    public synchronized int size()
    {
        if(head == null)
            return 0;
        if(tail == null)
            return 1;
        return 2;
    }

    /**
     * Keeps the two most recent bindings: a third add moves tail into head and drops the old head.
     * Calls after the queue is marked complete are ignored.
     */
    public synchronized void add(ValueBinding vb)
    {
        if(complete)
            return;

        if(head == null)
            head = vb;
        else
            if(tail == null)
                tail = vb;
            else
            {
                head = tail;
                tail = vb;
            }
    }

    public synchronized ValueBinding get()
    {
        return head;
    }

    public synchronized ValueBinding getNext()
    {
        return tail;
    }

    /**
     * Adds ValueBinding.NA. So if the size() was 1, after this
     * operation, size will be 2.
     */
    public synchronized void advanceToLast()
    {
        add(ValueBinding.NA);
    }

    /**
     * Replaces only head and leaves tail, so size() can stay 2. With complete set to true, later
     * adds are ignored.
     */
    public synchronized void set(ValueBinding vb, boolean complete)
    {
        head = vb;
        this.complete = complete;
    }

    public int getType()
    {
        return type;
    }

    /**
     * Indicates whether both head and tail are set.
     */
    public synchronized boolean isFull()
    {
        // True only when both head and tail are non-null.
        return !(head == null || tail == null);
    }
}
