/*
 * Clears the shared result table model and removes the custom row foreground colors from the
 * result table when the action fires; any exception is logged, not thrown.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.fenbetix.util.ErrorLogger;

class ClearCacheListener implements ActionListener
{

	public void actionPerformed(ActionEvent e)
	{
		try
		{
			MibBrowserFrame.getTableModel().clear();
			MibBrowserFrame.getResultTable().removeRowForegroundColor();
		}
		catch (Exception ex)
		{
			ErrorLogger.error(ex);
		}
	}
}
