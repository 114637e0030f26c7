package com.fenbetix.snmp;

import java.util.ArrayList;
import java.util.List;

/**
 * An OID with its value type and the values recorded for it: value texts, or
 * SimulatorDataWriter.NA where the instance was absent.
 */
public class SnmpInstance
{
    Oid oid;
    int valueType;
    List values = new ArrayList();

    public SnmpInstance(Oid oid, int valueType)
    {
        this.oid = oid;
        this.valueType = valueType;
    }
}
