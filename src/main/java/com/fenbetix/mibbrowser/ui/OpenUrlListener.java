/*
 * Opens the text of the About dialog's homepage link in a browser through BrowserLauncher on each
 * action; any failure only prints a stack trace.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.bounce.util.BrowserLauncher;

class OpenUrlListener implements ActionListener {
	private final AboutDialog owner;

	OpenUrlListener(final AboutDialog owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		try {
			BrowserLauncher.openURL(owner.homepageLink.getText());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
