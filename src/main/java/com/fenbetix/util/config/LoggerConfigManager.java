package com.fenbetix.util.config;

import com.fenbetix.util.ErrorLogger;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

/**
 * Logger helper MBean that AdaptorServerBootstrap registers next to the adaptors. Its Level
 * attribute sets the level of ErrorLogger.
 */
public class LoggerConfigManager implements LoggerConfigManagerMBean
{
    public static final ObjectName OBJECT_NAME;

    static
    {
        try
        {
            OBJECT_NAME = new ObjectName("Adaptor:name=LoggerConfigManager, vendor=fenbeTix");
        }
        catch (MalformedObjectNameException ex)
        {
            throw new ExceptionInInitializerError(ex);
        }
    }

    public LoggerConfigManager()
    {
    }

    public void setLevel(String level)
    {
        ErrorLogger.setLevel(level);
    }
}
