/*
 * Sends every action event to MibBrowser.exit, the shared shutdown path.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExitActionListener implements ActionListener
{

	public void actionPerformed(ActionEvent aevent)
	{
		MibBrowser.exit();
	}
}
