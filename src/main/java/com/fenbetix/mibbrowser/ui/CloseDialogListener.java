/*
 * Disposes the FindDialog given at construction whenever its action fires, for example a close
 * button press.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseDialogListener implements ActionListener
{
	private final FindDialog dialog;

	CloseDialogListener( final FindDialog dialog )
	{
		this.dialog = dialog;
	}

	public void actionPerformed( ActionEvent e )
	{
		dialog.dispose();
	}
}
