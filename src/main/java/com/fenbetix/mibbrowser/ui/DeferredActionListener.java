/*
 * Queues a new TrapSenderLauncher on the Swing event queue each time an action fires, so it runs
 * after the current event finishes.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

class DeferredActionListener implements ActionListener
{

	public void actionPerformed(ActionEvent e)
	{
		SwingUtilities.invokeLater(new TrapSenderLauncher());
	}
}
