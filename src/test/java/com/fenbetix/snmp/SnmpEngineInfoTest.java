/*
 * The clock of SnmpEngineInfo is checked. Read every 200 ms for about 2.3 seconds from a start of
 * 100, the engine time must reach at least 102. Started at Integer.MAX_VALUE, the time wraps to 0
 * and the boots count rises from 7 to 8.
 */
package com.fenbetix.snmp;

import junit.framework.TestCase;

public class SnmpEngineInfoTest extends TestCase {

    public void testEngineTimeAdvancesWhenReadOftenerThanOnceASecond() throws Exception {
        SnmpEngineInfo info = new SnmpEngineInfo(new byte[] {1, 2, 3}, 4, 100, "127.0.0.1", 161);
        long end = System.currentTimeMillis() + 2300;
        while (System.currentTimeMillis() < end) {
            info.getEngineTime();
            Thread.sleep(200);
        }
        // About 2.3 seconds pass, so at least two whole seconds must have been added to the start
        // value of 100.
        assertTrue(info.getEngineTime() >= 102);
        assertEquals(4, info.getEngineBoots());
    }

    public void testEngineTimeWrapRaisesBoots() {
        SnmpEngineInfo info = new SnmpEngineInfo(new byte[0], 7, Integer.MAX_VALUE, "127.0.0.1", 161);
        assertEquals(0, info.getEngineTime());
        assertEquals(8, info.getEngineBoots());
    }
}
