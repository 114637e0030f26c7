package com.fenbetix.snmp;

import java.util.ArrayList;

/**
 * The TrapThresholds of a simulator data file and the interval at which they are checked.
 */
class ThresholdSet
{
    int interval;
    ArrayList items;
}
