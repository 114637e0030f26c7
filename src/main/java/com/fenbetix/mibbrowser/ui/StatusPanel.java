/*
 * A status bar with one label. The label sits at the west edge and starts with the localized ready
 * text, and setStatusMessage replaces that text.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import com.fenbetix.util.AppSettings;

class StatusPanel extends JPanel {

	private final SubnetScanPanel owner;
	private JLabel statusLabel;

	public StatusPanel(SubnetScanPanel ssPanel) {
		this.owner = ssPanel;
		setLayout(new BorderLayout());

		statusLabel = new JLabel(AppSettings.getString("Ready. ")); //$NON-NLS-1$
		add(statusLabel, BorderLayout.WEST);
	}

	/**
	 * Callers are serialized on the panel's monitor, so they set the text one at a time.
	 */
	public synchronized void setStatusMessage(String message) {
		statusLabel.setText(message);
	}

}
