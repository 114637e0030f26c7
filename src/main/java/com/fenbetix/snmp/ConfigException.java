package com.fenbetix.snmp;

/**
 * A simulator data file that breaks the rules of the format.
 */
public class ConfigException extends RuntimeException
{
    public ConfigException(String message)
    {
        super(message);
    }
}
