/*
 * Opens the filter dialog when the action fires. It prepares the dialog's frame, centers it over
 * the main browser frame, then shows it, logging any exception.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.valnedor.UiUtils;
import com.fenbetix.util.ErrorLogger;

class FilterDialogListener implements ActionListener
{
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			BrowserMenus.getFilterDialog().showFilterFrame();
			UiUtils.centerOnFrame(MibBrowser.getFrame(), BrowserMenus.getFilterDialog());
			BrowserMenus.getFilterDialog().setVisible(true);
		}
		catch (Exception ex)
		{
			ErrorLogger.error(ex);
		}
	}
}
