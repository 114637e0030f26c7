package com.fenbetix.mibbrowser.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.valnedor.ToggleCheckBox;

class RateToggleAction extends AbstractAction
{
	private final GraphPanel owner;
	private final ToggleCheckBox checkBox;

	RateToggleAction( final GraphPanel owner, ToggleCheckBox checkBox )
	{
		this.owner = owner;
		this.checkBox = checkBox;
	}

	/**
	 * Clears the graph before switching the poller's rate mode so old samples are dropped. When
	 * AppContext.flag is 0, the check box state is passed inverted.
	 */
	public void actionPerformed( ActionEvent e )
	{
		GraphPanel.clearData( owner );
		PollingThread poller = GraphPanel.getPoller( owner );
		boolean isRate = checkBox.getState();
		if (AppContext.flag == 0)
		{
			isRate = !isRate;
		}
		poller.setRate( isRate );
	}
}
