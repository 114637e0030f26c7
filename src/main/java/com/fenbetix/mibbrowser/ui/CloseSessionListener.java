/*
 * Stops the trap receiver held by BrowserMenus on each action. A null receiver means nothing is
 * done, and any exception from the lookup or the close is logged through ErrorLogger.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.fenbetix.util.ErrorLogger;

class CloseSessionListener implements ActionListener {

	public void actionPerformed(ActionEvent e) {
		try {
			TrapReceiverThread trapThread;
			trapThread = BrowserMenus.getTrapReceiver();
			if (trapThread == null) {
				return;
			}
			trapThread = BrowserMenus.getTrapReceiver();
			trapThread.close(); // Stop the trapreceiver if it is running.
		} catch (Exception ex) {
			ErrorLogger.error(ex);
		}
	}
}
