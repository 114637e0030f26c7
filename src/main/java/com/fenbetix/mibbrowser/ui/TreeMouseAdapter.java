package com.fenbetix.mibbrowser.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TreeMouseAdapter extends MouseAdapter
{

	private final SnmpTablePanel owner;
	TreeMouseAdapter(SnmpTablePanel file)
	{
		owner = file;
	}

	/**
	 * Both press and release are forwarded because the popup trigger comes on press on some
	 * platforms and on release on others.
	 */
	public void mousePressed(MouseEvent e)
	{
		SnmpTablePanel.handlePopupTrigger(owner, e);
	}

	public void mouseReleased(MouseEvent e)
	{
		SnmpTablePanel.handlePopupTrigger(owner, e);
	}
}
