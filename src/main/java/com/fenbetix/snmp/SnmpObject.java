package com.fenbetix.snmp;

import java.io.Serializable;

/**
 * Anything handed to a TrapListener: a PDU (request, response or trap) or a value.
 */
public interface SnmpObject extends Serializable {
}
