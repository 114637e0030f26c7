package com.fenbetix.snmp;

/**
 * Sends the trap named trapName (trap, once resolved) trapCount times when its script says the
 * threshold is crossed.
 */
class TrapThreshold
{
    String trapName;
    ScriptValue script;
    int trapCount;
    SimulatedTrap trap;
}
