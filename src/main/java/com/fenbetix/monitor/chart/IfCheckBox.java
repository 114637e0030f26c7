package com.fenbetix.monitor.chart;

import javax.swing.JCheckBox;

/**
 * The check box under a port's pie; it remembers the ifIndex of its port.
 */
public class IfCheckBox extends JCheckBox
{
    private Integer ifIndex;

    public IfCheckBox(String text, Integer ifIndex)
    {
        super(text);
        this.ifIndex = ifIndex;
    }

    public Integer getIfIndex()
    {
        return ifIndex;
    }
}
