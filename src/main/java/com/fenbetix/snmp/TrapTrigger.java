/*
 * Serializable holder of an enabled flag, an owning SimulatedTrap and a level starting at 1.
 */
package com.fenbetix.snmp;

import java.io.Serializable;

class TrapTrigger implements Serializable {
    public TrapTrigger(boolean enabled) {
        this.enabled = enabled;
    }

    boolean enabled = false;
    SimulatedTrap owner;
    int level = 1;
}
