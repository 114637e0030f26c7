/*
 * Forwards each action to find() on the MibTreeNodeItem it was built with.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FindActionListener implements ActionListener {
	private final MibTreeNodeItem owner;

	FindActionListener(MibTreeNodeItem owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		owner.find();
	}
	
}
