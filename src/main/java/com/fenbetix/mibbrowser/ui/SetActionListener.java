/*
 * Starts an SNMP set through MibBrowserFrame.goAction on each action.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SetActionListener implements ActionListener {
	public void actionPerformed(ActionEvent e) {
		MibBrowserFrame.goAction("set");
	}
}
