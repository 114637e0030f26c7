package com.fenbetix.snmp;

import java.io.Serializable;

/**
 * This class manages SNMP Engine information for SNMPv3 (See USM RFC) engine authoritative and non-authoritative 
 * operations. 
 */
public class SnmpEngineInfo implements Serializable {

    /**
     * Constructs a SnmpEngineInfo instance with the target host name or
     * IP address and port assigned, and an empty engine ID.
     * 
     * @param host host name or IP address of the SNMP engine destination
     * @param port SNMP port number of the SNMP engine destination
     */
    public SnmpEngineInfo(String host, int port) {
        // An empty array rather than null, so getEngineID() never returns null for instances built
        // this way.
        this.engineId = new byte[0];
        this.host = host;
        this.port = port;
    }

    /**
     * Constructs a SnmpEngineInfo instance with only the engine ID.
     * 
     * @param engineID SNMP engine ID
     */
    public SnmpEngineInfo(byte[] engineID) {
        // host stays null and port stays 0.
        this.engineId = engineID;
    }

    /**
     * Constructs a SnmpEngineInfo instance with host, port, and engineID.
     * 
     * @param host host name or IP address of the SNMP engine destination
     * @param port SNMP port number of the SNMP engine destination
     * @param engineID SNMP engine ID
     */
    public SnmpEngineInfo(String host, int port, byte[] engineID) {
        this.engineId = engineID;
        this.host = host;
        this.port = port;
    }

    /**
     * Constructs a SnmpEngineInfo instance with all information contained.
     * 
     * @param engineID SNMP engine ID
     * @param engineBoots the number of times that the SNMP engine has booted
     * @param engineTime the number of seconds since last reboot or reset
     * @param host host name or IP address of the SNMP engine destination
     * @param port SNMP port number of the SNMP engine destination
     */
    public SnmpEngineInfo(byte[] engineID,
                          int engineBoots,
                          int engineTime,
                          String host, int port) {
        // Goes through the setters, so negative boots or time are dropped and the clock reference
        // is set only for a valid time.
        this.engineId = engineID;
        setEngineBoots(engineBoots);
        setEngineTime(engineTime);
        this.host = host;
        this.port = port;
    }

    /**
     * Gets the host of this <code>SnmpEngineInfo</code>.
     *
     * @return host name or IP address of the receiver SNMP engine
     */
    public String getHost() {
        return host;
    }

    /**
     * Sets the host of this <code>SnmpEngineInfo</code>.
     *
     * @param host host name or IP address of the receiver SNMP engine
     */
    public void setHost(String host) {
        this.host = host;
    }

    /**
     * Returns current engine boots.
     *
     * @return the number of times that the SNMP engine has booted
     */
    public int getEngineBoots() {
        // Advances the time from the wall clock first, which can raise the boot count if the time
        // has wrapped.
        updateEngineTime();

        return engineBoots;
    }

    /**
     * Gets the SNMP engine ID of this <code>SnmpEngineInfo</code>
     * instance.
     *
     * @return SNMP engine ID
     */
    public byte[] getEngineID() {
        // Returns the stored array itself, so changes made by the caller show up in this instance.
        return engineId;
    }

    /**
     * Sets the SNMP engine ID of this <code>SnmpEngineInfo</code> instance.
     *
     * @param engineID SNMP engine ID
     */
    public void setEngineID(byte[] engineID) {
        this.engineId = engineID;
    }

    /**
     * Returns current engine time.
     *
     * @return current engine time in seconds
     */
    public int getEngineTime() {
        updateEngineTime();

        return engineTime;
    }

    /**
     * The last value passed to setEngineTime. Clock-driven advances never change it.
     */
    int getLastEngineTime() {
        return lastEngineTime;
    }

    public int getPort() {
        return port;
    }

    /**
     * Sets number of times that the SNMP engine has booted.
     * Negative values are ignored.
     *
     * @param engineBoots number of boots
     */
    public void setEngineBoots(int engineBoots) {
        // Negative values are ignored and 0 is accepted.
        if (engineBoots < 0) {
            return;
        }
        this.engineBoots = engineBoots;
    }

    /**
     * Sets engine time in seconds.
     * Negative values are ignored.
     *
     * @param engineTime engine time in seconds
     */
    public void setEngineTime(int engineTime) {
        if (engineTime < 0) {
            return;
        }
        this.engineTime = engineTime;
        this.lastEngineTime = engineTime;
        // The reference point from which updateEngineTime counts elapsed whole seconds.
        this.engineTimeSetMillis = System.currentTimeMillis();
    }

    /**
     * Adds whole elapsed seconds to engineTime. A time of 100 set 2500 ms ago reads as 102.
     */
    synchronized private void updateEngineTime() {
        long now = System.currentTimeMillis();
        long delta = now - engineTimeSetMillis;
        delta /= 1000;
        long newEngineTime = engineTime + delta;

        // At or above Integer.MAX_VALUE the time wraps to the excess and boots increases, capped
        // at Integer.MAX_VALUE. For example, MAX_VALUE-1 plus 3 seconds gives 2.
        if (newEngineTime >= Integer.MAX_VALUE) {
            engineTime = (int) (newEngineTime - Integer.MAX_VALUE);

            if (engineBoots < Integer.MAX_VALUE) {
                engineBoots++;
            }
        } else {
            engineTime = (int) newEngineTime;
        }

        // Only the whole seconds counted are consumed, so frequent calls still advance the time.
        engineTimeSetMillis += delta * 1000;

    }

    private int engineTime = 0;
    private int engineBoots = 0;
    byte[] engineId;
    int lastEngineTime;
    long engineTimeSetMillis;
    String host;
    int port;
}
