/*
 * Handles the closing of the network discovery dialog. It asks the scan panel for its current ping
 * sweep threads, ends each one that is present, and then disposes the dialog window.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

class DialogCloseListener extends WindowAdapter
{
	private final NetworkDiscoveryDialogTask owner;
	private final SubnetScanPanel threadHolder;
	private final JDialog dialog;

	DialogCloseListener(final NetworkDiscoveryDialogTask owner, final SubnetScanPanel threadHolder, final JDialog dialog)
	{
		this.owner = owner;
		this.threadHolder = threadHolder;
		this.dialog = dialog;
	}

	public void windowClosing(WindowEvent e)
	{
		PingSweepThread[] currentThreads = threadHolder.getThreads();
		// The panel may not have a thread array yet, and a slot may be empty, so both are checked
		// before end is called.
		if (currentThreads != null)
		{
			for (int i = 0; i < currentThreads.length; i++)
			{
				if (currentThreads[i] != null)
				{
					currentThreads[i].end();
				}
			}
		}
		dialog.dispose();
	}
}
