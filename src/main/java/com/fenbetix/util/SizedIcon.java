/*
 * Reserves a fixed width and height for a Swing icon slot while painting nothing.
 */
package com.fenbetix.util;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class SizedIcon implements Icon
{
	int width;
	int height;
	
	public SizedIcon(int width, int height )
	{
		  this.width = width;
		  this.height = height;
	}


	public int getIconHeight()
	{
			return height;
	}


	public int getIconWidth()
	{
			return width;
	}

	/**
	 * Deliberately empty; only the reserved space shows.
	 */
	public void paintIcon( Component c, Graphics g, int x, int y)
	{
	}
}
