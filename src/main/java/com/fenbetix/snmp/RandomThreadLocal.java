package com.fenbetix.snmp;

import java.util.Random;

class RandomThreadLocal extends ThreadLocal {
    /**
     * Each thread gets its own Random with a seed of its own, even when two threads first use it
     * within the same millisecond.
     */
    protected synchronized Object initialValue() {
        return new Random();
    }
}
