/*
 * Cell editor that accepts only text Integer.parseInt can read, such as "-42". Anything else,
 * including empty text or values beyond int range, shows an error dialog, cancels the edit and
 * returns false.
 */
package com.fenbetix.mibbrowser.ui;

import javax.swing.DefaultCellEditor;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import com.fenbetix.util.AppSettings;

class IntegerCellEditor extends DefaultCellEditor {
	private final OptionsDialog owner;

	IntegerCellEditor(final OptionsDialog owner, JTextField textField) {
		super(textField);
		this.owner = owner;
	}

	public boolean stopCellEditing() {
		String content = (String) getCellEditorValue();
		try {
			// The result is unused, because parsing serves only as validation.
			int i = Integer.parseInt(content);
		} catch (NumberFormatException e) {
			JOptionPane
					.showMessageDialog(
							owner,
							AppSettings
									.getString("Input Invalid!\nShould be an Integer."),
							"Error", JOptionPane.ERROR_MESSAGE);
			cancelCellEditing();
			return false;
		}
		return super.stopCellEditing();
	}
}
