package com.fenbetix.snmp;

/**
 * An SNMPv2 trap (or, with the INFORM command, an inform) for TrapSender. securityLevel is set
 * to the USM model when the trap is sent secure.
 */
public class TrapParams extends TrapV2Pdu
{
    public TrapParams(long sysUpTime, Oid trapOid, VarBind[] objects)
    {
        super(sysUpTime, trapOid, objects);
    }
}
