package com.fenbetix.mibbrowser.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

class OpenNetworkDiscoveryListener implements ActionListener
{
	public void actionPerformed( ActionEvent e )
	{
		// Queued on the event dispatch thread, so the dialog opens after this event finishes.
		SwingUtilities.invokeLater( new NetworkDiscoveryDialogTask() );
	}

}
