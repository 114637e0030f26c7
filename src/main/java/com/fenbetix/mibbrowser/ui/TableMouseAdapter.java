/*
 * Forwards both press and release to SnmpTablePanel.handlePopupTrigger, because platforms differ
 * on which of the two events triggers a popup.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TableMouseAdapter extends MouseAdapter
{

	private final SnmpTablePanel owner;
	TableMouseAdapter(SnmpTablePanel panel)
	{
		owner = panel;
	}

	public void mousePressed(MouseEvent e)
	{
		SnmpTablePanel.handlePopupTrigger(owner, e);
	}

	public void mouseReleased(MouseEvent e)
	{
		SnmpTablePanel.handlePopupTrigger(owner, e);
	}
}
