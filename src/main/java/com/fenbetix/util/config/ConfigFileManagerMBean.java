package com.fenbetix.util.config;

/**
 * Management interface of ConfigFileManager. It has no attributes or operations of its own; the
 * MBean marks the configuration helper as present on the server.
 */
public interface ConfigFileManagerMBean
{
}
