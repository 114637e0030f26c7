package com.valnedor;

import javax.swing.Icon;
import javax.swing.JToggleButton;

/**
 * A toggle button that keeps its own on/off <code>state</code>, apart from the
 * <code>selected</code> look of the button model. The state starts <code>true</code>.
 */
public class BaseToggleButton extends JToggleButton
{
    protected boolean state = true;

    public BaseToggleButton()
    {
        super();
    }

    public BaseToggleButton(String text)
    {
        super(text);
    }

    /**
     * @param selected goes to the button model only; the state still starts <code>true</code>
     */
    public BaseToggleButton(String text, Icon icon, boolean selected)
    {
        super(text, icon, selected);
    }

    public boolean getState()
    {
        return state;
    }

    public void setState(boolean state)
    {
        this.state = state;
    }
}
