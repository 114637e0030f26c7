/*
 * Maps title bar button commands to pane actions: close closes the pane, float toggles it between
 * docked and floating, and any other command is ignored.
 */
package com.valnedor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Carries out the title bar buttons of a <code>DockablePane</code>: close, and float or dock back.
 */
class DockingActionListener implements ActionListener
{
    private DockablePane pane;

    DockingActionListener(DockablePane pane)
    {
        this.pane = pane;
    }

    public void actionPerformed(ActionEvent e)
    {
        if (TitleBar.CLOSE.equals(e.getActionCommand()))
        {
            pane.close();
        }
        else if (PaneTitleBar.FLOAT.equals(e.getActionCommand()))
        {
            if (pane.isFloating())
            {
                pane.titleBar.dock();
            }
            else
            {
                // Nulls keep the pane's screen place and size; the window is shown, raised and
                // listeners notified.
                pane.titleBar.doFloat(null, null, true, true, true);
            }
        }
    }
}
