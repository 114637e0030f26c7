/*
 * Empties the trap table model on each action, logging any exception through ErrorLogger rather
 * than throwing it.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.fenbetix.util.ErrorLogger;

class ClearTrapsListener implements ActionListener {
	public void actionPerformed(ActionEvent e) {
		try {
			BrowserMenus.getTrapTableModel().clear();
		} catch (Exception ex) {
			ErrorLogger.error(ex);
		}
	}
}
