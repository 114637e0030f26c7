/*
 * Toggles periodic polling of a table. When the button state is false, the listener asks for an
 * interval in seconds and starts a PeriodicTask driving the TableRefresher. It also relabels the
 * button and locks header reordering. Otherwise it ends and drops the task, unlocks reordering and
 * restores the Poll label.
 */
package com.fenbetix.mibbrowser.ui;

import com.valnedor.ToggleBorderButton;
import com.fenbetix.util.AppSettings;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.JTable;

class PollToggleListener implements ActionListener
{
	TableRefresher target;
	PeriodicTask pollTimer;
	JTable table;

	public PollToggleListener(TableRefresher target, JTable table)
	{
		this.target = target;
		this.table = table;
	}

	public void actionPerformed(ActionEvent e)
	{
		int flag = MibBrowser.flag;
		ToggleBorderButton tb = (ToggleBorderButton) e.getSource();

		if (!tb.getState())
		{
			table.getTableHeader().setReorderingAllowed(false);
			// A cancelled prompt, a non-number, or a value of zero or less resets the button state
			// to true and returns. In those cases header reordering stays locked and pollTimer is
			// untouched.
			String interval = JOptionPane.showInputDialog(tb.getRootPane(), AppSettings.getString("msgPollInterval", "Poll Interval (seconds)") + ": ");
			if (interval == null)
			{
				tb.setState(true);
				return;
			}

			int intervalNum;
			try
			{
				intervalNum = Integer.parseInt(interval);
			}
			catch (NumberFormatException nfe)
			{
				JOptionPane.showMessageDialog(tb.getRootPane(), AppSettings.getString("msgIntervalInvalidNumber",
						"Invalid value.\nIt must be a positive number."), "Error", JOptionPane.ERROR_MESSAGE);
				tb.setState(true);
				return;
			}

			if (intervalNum <= 0)
			{
				JOptionPane.showMessageDialog(tb.getRootPane(), AppSettings.getString("msgIntervalInvalidNumber",
						"Invalid value.\nIt must be a positive number."), "Error", JOptionPane.ERROR_MESSAGE);
				tb.setState(true);
				return;
			}
			pollTimer = new PeriodicTask(intervalNum, target);
			pollTimer.start();
			tb.setText(AppSettings.getString("msgPollEvery", "Poll every") + " " + interval
					+ " " + AppSettings.getString("second", "seconds"));
			tb.setMaximumSize(new Dimension(150, tb.getHeight()));
			// With flag 0 the start path ends here; any other value continues into the stop steps
			// below.
			if (flag == 0)
			{
				return;
			}
		}

		table.getTableHeader().setReorderingAllowed(true);
		pollTimer.end();
		pollTimer = null;
		tb.setText(AppSettings.getString("Poll"));
		tb.setMaximumSize(new Dimension(70, 25));
	}

	/**
	 * Null whenever no poll is running, since the stop path clears the field.
	 */
	public PeriodicTask getTimer()
	{
		return pollTimer;
	}
}
