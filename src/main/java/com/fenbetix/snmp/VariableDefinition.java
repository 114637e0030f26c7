package com.fenbetix.snmp;

import java.io.Serializable;

/**
 * A variable binding of a simulated trap: an OID with a value of the given type, a script that
 * computes the value, or (useName) a reference to a variable defined elsewhere.
 */
class VariableDefinition implements Serializable
{
    String useName;
    Oid oid;
    int type;
    SnmpValue value;
    ScriptValue script;

    public VariableDefinition()
    {
    }

    public void setType(String valueType)
    {
        type = SnmpTypeUtil.getType(valueType);
    }

    /**
     * Sets the value from its text, read as the type set before.
     */
    public void set(String valueText)
    {
        value = SnmpTypeUtil.convertToSnmpDataType(type, valueText);
    }
}
