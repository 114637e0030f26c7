/*
 * Paints a small bevelled triangle in shades of the component's background (gray when there is no
 * component) and reports a square icon of the given size. The drawn width shrinks by a factor of
 * 0.8 per level; for example, size 16 at level 1 gives (int)(8 * 0.8) = 6.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

class TriangleIcon implements Icon
{
	private boolean pointsUp;
	private int size;
	private int level;

	public TriangleIcon(boolean pointsUp, int size, int level)
	{
		this.pointsUp = pointsUp;
		this.size = size;
		this.level = level;
	}

	public void paintIcon(Component c, Graphics g, int x0, int y0)
	{
		Color bg = c == null ? Color.GRAY : c.getBackground();

		int width = (int) (size / 2 * Math.pow(0.8, level));
		int o = pointsUp ? width : -width;
		// With pointsUp, the apex at offset o = width lands at y0 + 5*size/6 and the base line
		// lies width pixels above it. Otherwise the base line is at y0 + 5*size/6 and the apex is
		// width pixels above it.
		int y = y0 + 5 * size / 6 + (pointsUp ? -o : 0);
		int w2 = width / 2;
		int diff = pointsUp ? 1 : -1;
		g.translate(x0, y);
		g.setColor(bg.darker());
		g.drawLine(w2, o, 0, 0);
		// Each slanted side is drawn twice, one pixel apart in the direction of o, giving a
		// two-pixel edge: the left edge darker and the right edge brighter.
		g.drawLine(w2, o + diff, 0, diff);
		g.setColor(bg.brighter());
		g.drawLine(w2, o, width, 0);
		g.drawLine(w2, o + diff, width, diff);
		if (pointsUp)
		{
			g.setColor(bg.darker().darker());
		}
		else
		{
			g.setColor(bg.brighter().brighter());
		}
		// The base line is drawn twice darker when pointsUp is true and twice brighter otherwise.
		g.drawLine(width, 0, 0, 0);

		g.setColor(bg);
		// Undoes the translation so the caller's Graphics origin is restored. The color is left
		// set to the background.
		g.translate(-x0, -y);
	}

	public int getIconWidth()
	{
		return size;
	}

	public int getIconHeight()
	{
		return size;
	}
}
