package com.fenbetix.snmp;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A trap the simulator can send: the trap PDU and the VariableDefinitions of its bindings.
 */
class SimulatedTrap implements Serializable
{
    SnmpValue trapObject;
    ArrayList variables;
}
