package com.fenbetix.snmp;

import java.util.ArrayList;
import java.util.List;

/**
 * The SnmpInstances that SimulatorDataWriter.print writes, in order.
 */
public class InstanceList
{
    List instances = new ArrayList();
}
