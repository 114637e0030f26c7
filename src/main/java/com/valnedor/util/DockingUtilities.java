package com.valnedor.util;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.SwingUtilities;

/**
 * Helpers for docking panes.
 */
public final class DockingUtilities
{
    private DockingUtilities()
    {
    }

    /**
     * The frame a component is shown in, or the frame owning the dialog or window it is shown in;
     * null when there is none.
     */
    public static Frame getParentFrame(Component c)
    {
        Window w = (c instanceof Window) ? (Window) c : SwingUtilities.getWindowAncestor(c);
        while (w != null && !(w instanceof Frame))
        {
            w = w.getOwner();
        }
        return (Frame) w;
    }
}
