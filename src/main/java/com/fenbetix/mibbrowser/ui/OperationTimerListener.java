package com.fenbetix.mibbrowser.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.fenbetix.util.AppSettings;

/**
 * Driven by a Swing timer while devices are compared: the status line names the operation and
 * a row of dots that grows on each tick, so the user sees the comparison is still running.
 */
class OperationTimerListener implements ActionListener
{
	private final String operation;
	private int ticks = 0;

	OperationTimerListener(String operation)
	{
		this.operation = operation;
	}

	public void actionPerformed(ActionEvent e)
	{
		ticks = (ticks + 1) % 10;
		StringBuffer message = new StringBuffer(AppSettings.getString("Comparing devices: "));
		message.append(operation).append(" ");
		for (int i = 0; i < ticks; i++)
		{
			message.append(".");
		}
		MibBrowser.setStatusMessage(message.toString());
	}
}
