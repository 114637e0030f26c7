package com.fenbetix.snmp;

import java.util.Random;

class RandomThreadLocal extends ThreadLocal {
    /**
     * Each thread gets its own Random, seeded from the clock the first time that thread uses it.
     */
    protected synchronized Object initialValue() {
        Random rnd = new Random(System.currentTimeMillis());
        return rnd;
    }
}
