package com.fenbetix.util;

import java.util.Date;

import javax.swing.Icon;

/**
 * A tree item that carries an icon, a time and a tool tip.
 */
public interface TimedTreeItem
{
	Icon getIcon();

	Date getTime();

	String getToolTipText();
}
