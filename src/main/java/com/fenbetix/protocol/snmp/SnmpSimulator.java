package com.fenbetix.protocol.snmp;

/**
 * The simulated agent that simulator data is loaded for: its configuration and its clock.
 */
public class SnmpSimulator
{
    private static final long startTime = System.currentTimeMillis();

    private SnmpSimulatorConfig config;

    public SnmpSimulator(SnmpSimulatorConfig config)
    {
        this.config = config;
    }

    public SnmpSimulatorConfig getConfig()
    {
        return config;
    }

    /**
     * The simulator's sysUpTime: hundredths of a second since this class was loaded.
     */
    public static long getSysUpTime()
    {
        return (System.currentTimeMillis() - startTime) / 10;
    }
}
