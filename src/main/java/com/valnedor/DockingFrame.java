package com.valnedor;

import java.awt.BorderLayout;

import javax.swing.JFrame;

/**
 * The main frame: a <code>JFrame</code> with a status bar along its bottom edge.
 */
public class DockingFrame extends JFrame
{
    private StatusBar statusBar;

    public DockingFrame()
    {
        super();
    }

    /**
     * Puts the bar at the bottom of the current content pane, which must use a
     * <code>BorderLayout</code>.
     */
    public void addStatusBar(StatusBar bar)
    {
        statusBar = bar;
        getContentPane().add(bar, BorderLayout.SOUTH);
    }

    public StatusBar getStatusBar()
    {
        return statusBar;
    }

    /**
     * Shows the message in the status bar; does nothing before a bar is added.
     */
    public void setStatusMessage(String message)
    {
        if (statusBar != null)
        {
            statusBar.setStatusMessage(message);
        }
    }
}
