package com.fenbetix.mibbrowser.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SnmpSetListener implements ActionListener
{
	private final SnmpTablePanel panel;

	SnmpSetListener( final SnmpTablePanel panel )
	{
		this.panel = panel;
	}

	/**
	 * Delegates to the panel's static performSet. The panel is the only state held.
	 */
	public void actionPerformed( ActionEvent evt )
	{
		SnmpTablePanel.performSet( panel );
	}
}
