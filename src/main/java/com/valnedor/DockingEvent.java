package com.valnedor;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;

/**
 * Tells docking listeners that a <code>DockablePane</code> floated, docked, closed or was
 * restored. The bounds are those of the pane (or its floating window) at that moment.
 */
public class DockingEvent extends ActionEvent
{
    public static final int FLOATED = 101;
    public static final int DOCKED = 102;

    private Rectangle bounds;

    public DockingEvent(Object source, int id, Rectangle bounds)
    {
        super(source, id, null);
        this.bounds = bounds;
    }

    public Rectangle getBounds()
    {
        return bounds;
    }
}
