package com.valnedor;

import javax.swing.JToolBar;

/**
 * A toolbar of controls, horizontal unless an orientation is given.
 */
public class ControlPanel extends JToolBar
{
    public ControlPanel()
    {
        super();
    }

    /**
     * @param orientation <code>SwingConstants.HORIZONTAL</code> or <code>VERTICAL</code>
     */
    public ControlPanel(int orientation)
    {
        super(orientation);
    }
}
