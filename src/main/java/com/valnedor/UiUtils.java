package com.valnedor;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.GrayFilter;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

/**
 * Static helpers for placing windows and building borders and icons.
 */
public final class UiUtils
{
    private UiUtils()
    {
    }

    /**
     * Centres <code>w</code> over <code>owner</code>, or on the screen when the owner is null or
     * not showing. The window is kept on the screen.
     */
    public static void centerOnFrame(Frame owner, Window w)
    {
        if (owner == null || !owner.isShowing())
        {
            centerOnScreen(w);
            return;
        }
        Rectangle o = owner.getBounds();
        Dimension d = w.getSize();
        place(w, o.x + (o.width - d.width) / 2, o.y + (o.height - d.height) / 2);
    }

    public static void centerOnScreen(Window w)
    {
        Rectangle s = screenBounds();
        Dimension d = w.getSize();
        place(w, s.x + (s.width - d.width) / 2, s.y + (s.height - d.height) / 2);
    }

    private static void place(Window w, int x, int y)
    {
        Rectangle s = screenBounds();
        Dimension d = w.getSize();
        x = Math.max(s.x, Math.min(x, s.x + s.width - d.width));
        y = Math.max(s.y, Math.min(y, s.y + s.height - d.height));
        w.setLocation(x, y);
    }

    private static Rectangle screenBounds()
    {
        return GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
    }

    /**
     * A one-pixel line in the shadow colour on each listed side (<code>SwingConstants</code>
     * TOP, LEFT, BOTTOM, RIGHT), with <code>gap</code> pixels of empty space inside it.
     */
    public static Border createOneSidedBorder(int[] sides, int gap)
    {
        Insets line = new Insets(0, 0, 0, 0);
        for (int i = 0; i < sides.length; i++)
        {
            if (sides[i] == SwingConstants.TOP) line.top = 1;
            else if (sides[i] == SwingConstants.LEFT) line.left = 1;
            else if (sides[i] == SwingConstants.BOTTOM) line.bottom = 1;
            else if (sides[i] == SwingConstants.RIGHT) line.right = 1;
        }
        Border outer = BorderFactory.createMatteBorder(line.top, line.left, line.bottom, line.right,
            UIManager.getColor("controlShadow"));
        if (gap <= 0)
        {
            return outer;
        }
        return new CompoundBorder(outer, BorderFactory.createEmptyBorder(
            line.top * gap, line.left * gap, line.bottom * gap, line.right * gap));
    }

    /**
     * A washed-out copy of the image, shown on a button that cannot be pressed.
     */
    public static Icon getRolloverImage(Image image)
    {
        return new ImageIcon(GrayFilter.createDisabledImage(image));
    }

    /** A thin raised bevel: the hover look of a toggle. */
    public static Border createRaisedBorder()
    {
        return BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED);
    }

    /** A thin lowered bevel: the pressed-in look of a toggle. */
    public static Border createLoweredBorder()
    {
        return BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED);
    }

    /** Empty, with the insets of the bevels, so a button does not change size between looks. */
    public static Border createInactiveBorder()
    {
        return BorderFactory.createEmptyBorder(2, 2, 2, 2);
    }
}
