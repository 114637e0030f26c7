package com.fenbetix.mibbrowser.ui;

import java.awt.Window;

import javax.swing.JDialog;

/**
 * A dialog whose window CloseDialogAction disposes.
 */
class Dialog2 extends JDialog
{
	static Window getDialog(Dialog2 dialog)
	{
		return dialog;
	}
}
