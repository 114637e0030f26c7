/*
 * Pairs an SnmpValue with a script and an optional ErrorStatus; without an error object, both
 * status levels read as 0, which isError treats as no error.
 */
package com.fenbetix.snmp;

/**
 * Holds a value, its script and an optional error object.
 */
class ValueBinding implements java.io.Serializable
{
    /**
     * Shared binding with every field null; ValueQueue.advanceToLast adds it as a placeholder.
     */
    public static final ValueBinding NA = new ValueBinding();

    SnmpValue value;
    ScriptValue script;
    ErrorStatus errorObject;
    public ValueBinding() {
    }

    public ValueBinding(SnmpValue value)
    {
        this.value = value;
    }

    public ValueBinding(String sType, String sValue)
    {
        // The converter takes the value first, then the type.
        value = SnmpTypeUtil.convertToSnmpDataType(sValue, sType);
    }

    public void setErrorObject(ErrorStatus err)
    {
        errorObject = err;
    }

    public int getErrorStatus(boolean isPrimary)
    {
        if(errorObject == null)
            return 0;
        return errorObject.getErrorStatus(isPrimary);
    }

    public boolean isError(boolean isPrimary)
    {
        return (getErrorStatus(isPrimary) != 0);
    }

    public String toString()
    {
        return "val:" + value + ", script:" + script;
    }
}
