package com.fenbetix.snmp;

import java.io.Serializable;

/**
 * A script that computes a value: a simple script written in place, or a reference by name to a
 * Script element whose text is filled in when the references are resolved.
 */
class ScriptValue implements Serializable
{
    String name;
    String text;
    boolean simple = false;
    /**
     * True once the text is known.
     */
    boolean resolved = false;
    /**
     * OIDs or names of the values the script reads.
     */
    String[] depends;

    public ScriptValue()
    {
    }

    public ScriptValue(String name)
    {
        this.name = name;
    }

    public void setText(String text)
    {
        this.text = text;
        this.resolved = true;
    }

    public String getText()
    {
        return text;
    }
}
