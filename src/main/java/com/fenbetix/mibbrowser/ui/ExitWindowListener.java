package com.fenbetix.mibbrowser.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ExitWindowListener extends WindowAdapter
{
	/**
	 * Closing this window calls MibBrowser.exit instead of only closing the window.
	 */
	public void windowClosing(WindowEvent e)
	{		
		MibBrowser.exit();
	}
}
