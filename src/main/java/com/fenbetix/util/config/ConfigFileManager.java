/*
 * Defines, once when the class loads, the JMX object name for this stateless MBean.
 */
package com.fenbetix.util.config;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

/**
 * Configuration helper MBean that AdaptorServerBootstrap registers next to the adaptors.
 */
public class ConfigFileManager implements ConfigFileManagerMBean
{
    public static final ObjectName OBJECT_NAME;

    static
    {
        try
        {
            OBJECT_NAME = new ObjectName("Adaptor:name=ConfigFileManager, vendor=fenbeTix");
        }
        catch (MalformedObjectNameException ex)
        {
            // The name is a constant, so a malformed one fails class initialization instead of
            // raising a checked exception at each use.
            throw new ExceptionInInitializerError(ex);
        }
    }

    public ConfigFileManager()
    {
    }
}
