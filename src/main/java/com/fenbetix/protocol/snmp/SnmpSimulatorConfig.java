package com.fenbetix.protocol.snmp;

import com.fenbetix.snmp.Oid;

/**
 * Settings of a simulated agent. sysObjectID is the enterprise of the v1 traps it sends.
 */
public class SnmpSimulatorConfig
{
    private Oid sysObjectID;

    public SnmpSimulatorConfig(Oid sysObjectID)
    {
        this.sysObjectID = sysObjectID;
    }

    public Oid getSysObjectID()
    {
        return sysObjectID;
    }
}
