package com.fenbetix.mibbrowser.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseDialogListener implements ActionListener
{
	private final SettingsDialog dialog;

	CloseDialogListener( final SettingsDialog dialog )
	{
		this.dialog = dialog;
	}

	/**
	 * Only disposes the dialog. Nothing is applied or saved here.
	 */
	public void actionPerformed( ActionEvent e )
	{
		dialog.dispose();
	}
}
