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
            SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            return factory;
        }catch(Exception e)
        {
            ErrorLogger.error(e);
            return null;
        }
    }
}
