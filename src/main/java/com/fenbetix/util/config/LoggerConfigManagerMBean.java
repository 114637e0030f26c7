package com.fenbetix.util.config;

/**
 * Management interface of LoggerConfigManager.
 */
public interface LoggerConfigManagerMBean
{
    /**
     * Sets the log level by name: DEBUG, INFO, WARN, ERROR or FATAL.
     */
    public void setLevel(String level);
}
