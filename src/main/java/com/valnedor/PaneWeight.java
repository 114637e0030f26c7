package com.valnedor;

import java.awt.Component;
import java.util.Vector;

/**
 * The share of a <code>DockContainer</code>'s length that one pane takes, relative to the
 * weights of the other panes. Listeners hear of every change.
 */
public class PaneWeight
{
    private Component component;
    private float weight;
    private Vector listeners = new Vector();

    public PaneWeight(Component component, float weight)
    {
        this.component = component;
        this.weight = weight;
    }

    public Component getComponent()
    {
        return component;
    }

    public float getWeight()
    {
        return weight;
    }

    public void setWeight(float weight)
    {
        if (weight == this.weight)
        {
            return;
        }
        this.weight = weight;
        Vector copy = (Vector) listeners.clone();
        for (int i = 0; i < copy.size(); i++)
        {
            ((ValueChangeListener) copy.elementAt(i)).valueChanged(this);
        }
    }

    public void addValueChangeListener(ValueChangeListener l)
    {
        listeners.add(l);
    }

    public void removeValueChangeListener(ValueChangeListener l)
    {
        listeners.remove(l);
    }
}
