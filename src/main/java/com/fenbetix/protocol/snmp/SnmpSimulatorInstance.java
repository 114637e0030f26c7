package com.fenbetix.protocol.snmp;

/**
 * One simulated agent instance. It is marked as a multiple instance when its data holds more than
 * one value for an OID.
 */
public class SnmpSimulatorInstance
{
    private boolean multipleInstance = false;

    public void setMultipleInstance(boolean multipleInstance)
    {
        this.multipleInstance = multipleInstance;
    }
}
