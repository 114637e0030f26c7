package com.fenbetix.mibbrowser.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.valnedor.ToggleBorderButton;

class RateToggleAction extends AbstractAction
{
	private final GraphPanel owner;
	private final ToggleBorderButton checkBox;

	RateToggleAction( final GraphPanel owner, ToggleBorderButton checkBox )
	{
		this.owner = owner;
		this.checkBox = checkBox;
	}

	/**
	 * Clears the graph before switching the poller's rate mode so old samples are dropped. When
	 * MibBrowser.flag is 0, the check box state is passed inverted.
	 */
	public void actionPerformed( ActionEvent e )
	{
		GraphPanel.resetChart( owner );
		PollingThread poller = GraphPanel.getPoller( owner );
		boolean isRate = checkBox.getState();
		if (MibBrowser.flag == 0)
		{
			isRate = !isRate;
		}
		poller.setRate( isRate );
	}
}
