package com.fenbetix.adaptor;

/**
 * Names of the ManagedServer state codes: 0 initializing, 1 running, 2 terminating, 3 terminated.
 */
public class ServiceState
{
    /**
     * Indexed by the state code.
     */
    public static final String[] STATES = {"Initializing", "Running", "Terminating", "Terminated"};

    private ServiceState()
    {
    }
}
