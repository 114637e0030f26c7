package com.fenbetix.snmp;

/**
 * Callback for walk and subtree replies (source is the SnmpSession) and for received traps (source
 * is the TrapReceiver).
 */
public interface TrapListener {
    void handleMsg(Object source, SnmpObject msg);
}
