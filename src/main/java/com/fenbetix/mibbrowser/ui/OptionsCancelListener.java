/*
 * Cancel handler that only disposes the options dialog.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OptionsCancelListener implements ActionListener
{
    private final OptionsDialog dialog;
	
	OptionsCancelListener(OptionsDialog dialog)
	{
		this.dialog=dialog;
	}
	
	public void actionPerformed(ActionEvent e)
	{
		dialog.dispose();
	}
    	
}
