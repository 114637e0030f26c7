package com.fenbetix.snmp;

/**
 * A simulated MIB instance with its queue of values (implemented by IndexedValue).
 */
interface ValueEntry
{
}
