/*
 * Holds a primary and a secondary SNMP error-status code, each set by name through a static table
 * of upper-case names mapped to the codes 0 to 18. ValueBinding reads the codes back. Both codes
 * start at 0, the NOERROR code.
 */
package com.fenbetix.snmp;

import java.util.HashMap;

class ErrorStatus
{
    int primaryErrorStatus = 0;
    int secondaryErrorStatus = 0;

    public ErrorStatus()
    {
    }

    /**
     * Every key is upper case, so set upper-cases its argument before the lookup.
     */
    private static HashMap errorCodes;
    static
    {
        errorCodes = new HashMap();
        errorCodes.put("NOERROR", new Integer(0));
        errorCodes.put("TOOBIG", new Integer(1));
        errorCodes.put("NOSUCHNAME", new Integer(2));
        errorCodes.put("BADVALUE", new Integer(3));
        errorCodes.put("READONLY", new Integer(4));
        errorCodes.put("GENERR", new Integer(5));
        errorCodes.put("NOACCESS", new Integer(6));
        errorCodes.put("WRONGTYPE", new Integer(7));
        errorCodes.put("WRONGLENGTH", new Integer(8));
        errorCodes.put("WRONGENCODING", new Integer(9));
        errorCodes.put("WRONGVALUE", new Integer(10));
        errorCodes.put("NOCREATION", new Integer(11));
        errorCodes.put("INCONSISTENTVALUE", new Integer(12));
        errorCodes.put("RESOURCEUNAVAILABLE", new Integer(13));
        errorCodes.put("COMMITFAILED", new Integer(14));
        errorCodes.put("UNDOFAILED", new Integer(15));
        errorCodes.put("AUTHORIZATIONERROR", new Integer(16));
        errorCodes.put("NOTWRITABLE", new Integer(17));
        errorCodes.put("INCONSISTENTNAME", new Integer(18));
    }

    public void set(String sErrorKey, boolean isPrimary)
    {
        sErrorKey = sErrorKey.toUpperCase();
        // An unknown name yields null here, and the intValue call below then throws
        // NullPointerException; a null name fails earlier, in toUpperCase.
        Integer errCode = (Integer)errorCodes.get(sErrorKey);
        if(isPrimary)
            primaryErrorStatus = errCode.intValue();
        else
            secondaryErrorStatus = errCode.intValue();
    }

    public int getErrorStatus(boolean isPrimary)
    {
        return isPrimary ? primaryErrorStatus : secondaryErrorStatus;
    }
}
