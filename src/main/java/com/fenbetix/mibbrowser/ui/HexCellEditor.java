/*
 * Cell editor that rejects a value starting with 0x or 0X unless it has an even length and parses
 * as base 16. A rejected value shows an error, cancels the edit and returns false, while
 * unprefixed values pass unchecked.
 */
package com.fenbetix.mibbrowser.ui;

import java.math.BigInteger;

import javax.swing.DefaultCellEditor;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import com.fenbetix.util.AppSettings;

class HexCellEditor extends DefaultCellEditor {
	private final OptionsDialog owner;

	HexCellEditor(final OptionsDialog owner, JTextField textField) {
		super(textField);
		this.owner = owner;
	}

	public boolean stopCellEditing() {
		String content = (String)super.getCellEditorValue();
		if (content.startsWith("0x") || content.startsWith("0X")) {
			// The length includes the prefix, so "0xABC" (5 chars, odd) is rejected while "0xABCD"
			// (6) passes this check.
			if (content.length() % 2 != 0) {
				JOptionPane.showMessageDialog(owner,
						AppSettings.getString("Unknown hex string. Expect something like \"0XAEBC0FDE\""), "Error",
								JOptionPane.ERROR_MESSAGE);
				cancelCellEditing();
				return false;
			}
			try {
				// The value is parsed only to validate it; "0x" alone leaves an empty string,
				// which BigInteger rejects.
				new BigInteger(content.substring(2), 16);
			} catch (NumberFormatException e) {
				JOptionPane.showMessageDialog(owner,
						AppSettings.getString("Unknown hex string. Expect something like \"0XAEBC0FDE\""), "Error",
								JOptionPane.ERROR_MESSAGE);
				cancelCellEditing();
				return false;
			}
		}
		return super.stopCellEditing();
	}
}
