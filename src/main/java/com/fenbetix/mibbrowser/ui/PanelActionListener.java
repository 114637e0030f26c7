package com.fenbetix.mibbrowser.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PanelActionListener implements ActionListener
{
	private final SnmpTablePanel panel;

	PanelActionListener( final SnmpTablePanel panel )
	{
		this.panel = panel;
	}

	/**
	 * Delegates to the panel's static refresh. The panel is the only state held.
	 */
	public void actionPerformed( ActionEvent evt )
	{
		SnmpTablePanel.performSet( panel );
	}
}
