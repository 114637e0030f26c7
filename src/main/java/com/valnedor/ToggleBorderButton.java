package com.valnedor;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * This toggle button has its border change with mouse
 * events.
 * <p>
 *
 */

public class ToggleBorderButton extends BaseToggleButton implements MouseListener
{
    private Border raisedBorder, loweredBorder, inactiveBorder;
    private boolean borderChangeable = true;
    Icon icon; //mirror copy of the button icon, used in initSize

    /**
     * Constructs a <code>ToggleBorderButton</code> with no text, <code>Icon</code> or size.
     */
    public ToggleBorderButton()
    {
        // No icon is set on this path, so the size comes from the preferred size alone.
        initSize(-1, -1);
    }
    /**
     * Constructs a <code>ToggleBorderButton</code> with text only.<br>
     * Size is derived from the text and the default <code>Font</code>.
     * @param text the text of the button
     */
    public ToggleBorderButton(String text)
    {
        this(text, -1, -1);
    }
    /**
     * Constructs a <code>ToggleBorderButton</code> with text only.<br>
     * Size is fixed.
     * @param text the text of the button
     * @param width in pixels
     * @param height in pixels
     */
    public ToggleBorderButton(String text, int width, int height)
    {
        super(text);
        initSize(width, height);
    }

    /**
     * Constructs a <code>ToggleBorderButton</code> with an <code>icon</code> and with <code>selected</code> state = <code>false</code>
     *
     * @param text the text of the button
     * @param icon the <code>Icon</code> image to display on the button
     */
    public ToggleBorderButton(String text, Icon icon)
    {
        this(text, icon, false);
    }

    /**
     * Constructs a <code>ToggleBorderButton</code> with an <code>icon</code> and
     * a <code>selected</code> state.
     *
     * @param text the text of the toggle button
     * @param icon the icon of the toggle button
     * @param selected the state of the toggle button
     */
    public ToggleBorderButton(String text, Icon icon, boolean selected)
    {
        super(text, icon, selected);
        // Must be assigned before initSize, which widens the size to fit the icon.
        this.icon = icon;
        initSize(-1, -1);
    }

    /**
     * Pins minimum, maximum and preferred size to one Dimension so layouts cannot stretch the
     * button. If either argument is -1, both come from the preferred size. With an icon, each side
     * is at least 1.2 times the icon, truncated: a 20x16 icon gives at least 24x19.
     */
    private void initSize(int width, int height)
    {
        raisedBorder = UiUtils.createRaisedBorder();
        loweredBorder = UiUtils.createLoweredBorder();
        inactiveBorder = UiUtils.createInactiveBorder();

        Dimension d;

        // Set before the preferred size is read below, so the measurement reflects this margin.
        setMargin(new Insets(1, 1, 1, 1));

        if (width == -1 || height == -1)
        {
            d = getPreferredSize();
        }
        else
        {
            d = new Dimension(width, height);
        }

        if(icon != null)
        {
            int iconWidth = (int)(icon.getIconWidth() * 1.2);
            int iconHeight = (int)(icon.getIconHeight() * 1.2);
            d = new Dimension(Math.max(iconWidth, d.width), Math.max(iconHeight, d.height));
        }

        setMinimumSize(d);
        setMaximumSize(d);
        setPreferredSize(d);
        // Starts with the inactive border, and the mouse handlers swap it from here.
        setBorder(inactiveBorder);
        setFocusPainted(false);

        addMouseListener(this);
    }

    /**
     * Sets the state of button.
     * @param state the new state
     */
    public void setState(boolean state)
    {
        super.setState(state);

        // Keeps the border in step with the state: true uses the inactive border and false the
        // lowered one.
        if(this.state)
        {
            setBorder(inactiveBorder);
        }
        else
        {
            setBorder(loweredBorder);
        }
    }

    /**
     * A left press shows the border of the state the click will give; the state itself flips in
     * fireActionPerformed, so a press released outside the button changes nothing. A disabled
     * button ignores the press.
     */
    public void mousePressed(MouseEvent e)
    {
        if(borderChangeable)
        {
            if (isEnabled() && SwingUtilities.isLeftMouseButton(e))
            {
                // Selected only while the mouse is held, because mouseReleased clears it.
                setSelected(true);

                if(borderChangeable)
                {
                    if (!state)
                    {
                        setBorder(inactiveBorder);
                    }
                    else
                    {
                        setBorder(loweredBorder);
                    }
                }
            }
        }
    }

    /**
     * The state flips when the button fires (a completed click or the keyboard), before the
     * action listeners read it.
     */
    protected void fireActionPerformed(ActionEvent e)
    {
        if (borderChangeable)
        {
            setState(!state);
        }
        super.fireActionPerformed(e);
    }

    public void mouseClicked(MouseEvent e)
    {

    }

    public void mouseReleased(MouseEvent e)
    {
        if(borderChangeable)
        {
            // Cleared even when disabled, so a button disabled mid-press does not stay selected.
            setSelected(false);

            if (isEnabled())
            {
                setBorder(state ? inactiveBorder : loweredBorder);
            }
        }
    }

    /**
     * The raised hover border appears only in the true state. A disabled button falls back to the
     * inactive border.
     */
    public void mouseEntered(MouseEvent e)
    {
        if (borderChangeable)
        {
            if (isEnabled())
            {
                if(state)
                {
                    setBorder(raisedBorder);
                }
            }
            else
            {
                setBorder(inactiveBorder);
            }
        }
    }

    /**
     * Only undoes the raised hover border; in the false state the lowered border stays.
     */
    public void mouseExited(MouseEvent e)
    {
        if (borderChangeable)
        {
            if (state)
            {
                setBorder(inactiveBorder);
            }
        }
    }
    /**
     * If <code>changeable</code> is <code>false</code>, mouse events leave the border unchanged.
     * @param changeable whether mouse events change the border
     */
    public void setBorderChangeable(boolean changeable)
    {
        borderChangeable = changeable;
    }
}
