package com.fenbetix.mibbrowser.ui;

/**
 * Trap listening port. The default 162 is the standard SNMP trap port.
 */
class PortConfig {
    int port = 162;

    public PortConfig() {
        this(162);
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
