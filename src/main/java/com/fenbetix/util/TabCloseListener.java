package com.fenbetix.util;

import java.awt.event.MouseEvent;

/**
 * Told when a closable tab is closed.
 */
public interface TabCloseListener
{
	/**
	 * @param e the click on the tab's close button, or null when the close comes from code
	 */
	public void closeOperation(MouseEvent e);
}
