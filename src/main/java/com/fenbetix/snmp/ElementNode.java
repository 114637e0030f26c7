package com.fenbetix.snmp;

import java.util.Map;

/**
 * One element of a simulator data file: its name, its attributes, the values read for it and, for
 * a Script element, the script text.
 */
class ElementNode
{
    String element;
    Map attributes;
    ValueQueue values;
    String text;

    public ElementNode(String element, Map attributes)
    {
        this.element = element;
        this.attributes = attributes;
    }

    public Map getAttributes()
    {
        return attributes;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public String getText()
    {
        return text;
    }
}
