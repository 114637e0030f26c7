package com.fenbetix.snmp;

import com.fenbetix.util.ErrorLogger;
import javax.crypto.SecretKeyFactory;

// Creates a DES secret key factory for each thread.
class DesKeyFactoryThreadLocal extends ThreadLocal
{
    /**
     * Logs the error and returns null when DES is unavailable, so callers must handle null.
     */
    protected synchronized Object initialValue()
    {
        try
        {
            return SecretKeyFactory.getInstance("DES");
        }catch(Exception e)
        {
            ErrorLogger.error(e);
            return null;
        }
    }
}
