/*
 * Swing icon that paints a fixed-size block in one colour, either solid or as an outline only.
 */
package com.fenbetix.monitor.chart;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

class ColorSwatchIcon implements Icon
{
	private int width;
	private int height;
	private Color color;
	private boolean filled;
	private final PortColorDialog owner;
	public ColorSwatchIcon( PortColorDialog dialog, Color color, int width, int height, boolean filled )
	{
		this.owner = dialog;
		this.color = color;
		this.width = width;
		this.height = height;
		this.filled = filled;
	}

	public int getIconHeight() { return height; }

	public int getIconWidth() { return width; }

	public void paintIcon( Component c, Graphics g, int x, int y )
	{
		g.setColor(color);
		// Each branch translates back by the same amount, so the caller's Graphics origin is
		// unchanged after painting.
		g.translate(x, y);
		// coordinates are relative to the translated origin
		if (filled) {
			g.fillRect(0, 0, width, height);
			g.translate(-x, -y);
            return;
        }
		g.drawRect(0, 0, width, height);
		g.translate(-x, -y);
	}
}
