package com.fenbetix.adaptor;

/**
 * A service that can be started and stopped over JMX. The state codes are those of ServiceState.
 */
public interface ManagedServer
{
    /**
     * Opens the socket and starts serving.
     */
    public void startService() throws Exception;

    /**
     * Closes the socket and stops serving.
     */
    public void stopService();

    public int getState();

    public String getStateString();

    public String getName();
}
