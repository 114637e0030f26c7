/*
 * On each action, closes the About dialog it was built with by passing it to
 * AboutDialog.closeDialog.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseAboutListener implements ActionListener {
	private final AboutDialog owner;

	CloseAboutListener(final AboutDialog owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		AboutDialog.closeDialog(owner);
	}
}
