package com.valnedor;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * A toolbar button with text, an icon or both.
 */
public class ActionButton extends JButton
{
    public ActionButton(Icon icon)
    {
        super(icon);
    }

    public ActionButton(String text)
    {
        super(text);
    }

    public ActionButton(String text, Icon icon)
    {
        super(text, icon);
    }
}
