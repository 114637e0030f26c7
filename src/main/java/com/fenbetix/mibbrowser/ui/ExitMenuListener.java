/*
 * Menu handler that leaves exit handling entirely to MibBrowser.exit().
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExitMenuListener implements ActionListener
{
	public void actionPerformed(ActionEvent e)
	{
		MibBrowser.exit();		
	}		
}
