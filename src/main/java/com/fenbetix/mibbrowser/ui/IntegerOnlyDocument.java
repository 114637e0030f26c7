/*
 * Text model that accepts an insertion only when the inserted text, taken on its own, parses as an
 * int. Anything else is dropped with a beep and an error dialog owned by the given OptionsDialog.
 */
package com.fenbetix.mibbrowser.ui;

import com.fenbetix.util.AppSettings;

import java.awt.Toolkit;

import javax.swing.JOptionPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

class IntegerOnlyDocument extends PlainDocument
{

	private final OptionsDialog owner;
	IntegerOnlyDocument(OptionsDialog file)
	{
		owner = file;
	}

	public void insertString(int offs,String str ,AttributeSet a) throws BadLocationException
	{
		try
		{

			// Only the inserted fragment is checked, not the whole field. Pasting "12" passes,
			// while "-", "1a" or a value beyond the int range fails.
			Integer.parseInt(str);
			super.insertString(offs, str, a);

		}
		catch (Exception ex)
		{

			Toolkit.getDefaultToolkit().beep();
			JOptionPane.showMessageDialog(owner,AppSettings.getString("Input Invalid!\nShould be an Integer."),"Error",JOptionPane.ERROR_MESSAGE);
		}
	}
}
