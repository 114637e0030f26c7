/*
 * Mutable holder for one port number, starting at SnmpConstants.DEFAULT_SNMP_MANAGER_PORT unless
 * the constructor or setPort supplies another.
 */
package com.fenbetix.mibbrowser.ui;

import com.fenbetix.snmp.SnmpConstants;

class PortConfig {
    int port = SnmpConstants.DEFAULT_SNMP_MANAGER_PORT;

    public PortConfig() {
        this(SnmpConstants.DEFAULT_SNMP_MANAGER_PORT);
    }

    public PortConfig(int trapPort) {
        super();
        port = trapPort;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int trapPort) {
        port = trapPort;
    }
}
