/*
 * A JLabel that, while setAntiAlias(true) is in effect, turns on shape and text antialiasing on
 * the Graphics before the ordinary label painting runs, so the text is drawn smoothed.
 */
package com.valnedor;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * A label for titles and messages whose text can be drawn antialiased.
 */
public class TitleLabel extends JLabel
{
    /**
     * Off by default, so the label paints like a plain JLabel until setAntiAlias(true) is called.
     */
    private boolean antiAlias = false;

    public TitleLabel(String text)
    {
        super(text);
    }

    public TitleLabel(Icon icon)
    {
        super(icon);
    }

    public void setAntiAlias(boolean antiAlias)
    {
        this.antiAlias = antiAlias;
        // Repaints at once so the new setting shows without waiting for some other change.
        repaint();
    }

    public void paintComponent(Graphics g)
    {
        if (antiAlias)
        {
            Graphics2D g2d = (Graphics2D) g;
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        }
        // Runs after the hints are set, so the label's text is drawn with them.
        super.paintComponent(g);
    }
}
