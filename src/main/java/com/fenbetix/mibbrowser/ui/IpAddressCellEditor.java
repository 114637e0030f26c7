/*
 * Cell editor that accepts only text that InetAddress.getByName can resolve; a failure shows an
 * error dialog, cancels the edit and returns false.
 */
package com.fenbetix.mibbrowser.ui;

import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.DefaultCellEditor;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import com.fenbetix.util.AppSettings;

class IpAddressCellEditor extends DefaultCellEditor {
	private final OptionsDialog owner;

	IpAddressCellEditor(final OptionsDialog owner, JTextField textField) {
		super(textField);
		this.owner = owner;
	}

	public boolean stopCellEditing() {
		String content = (String) getCellEditorValue();
		try {
			// Host names are resolved as well, so a name passes if lookup succeeds, and the check
			// may wait on a network lookup.
			InetAddress ia = InetAddress.getByName(content);
		} catch (UnknownHostException e) {
			JOptionPane
					.showMessageDialog(
							owner,
							AppSettings
									.getString(
									"Input Invalid!"
									+ "\nShould be a IP address format."
									),
									"Error", JOptionPane.ERROR_MESSAGE);
			cancelCellEditing();
			return false;
		}
		return super.stopCellEditing();
	}
}
