/*
 * Stand-in for org.freixas.jcalendar.JCalendar (the Freixas JCalendar date/time picker), which no
 * package registry serves. A small working replacement with only the members the program calls:
 * JCalendar(int selectedComponents, boolean isTodayDisplayed) and getDate(). It shows a month
 * grid to pick the day, a time field (hours, minutes, seconds) and, if asked, today's date.
 */
package org.freixas.jcalendar;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingConstants;

public class JCalendar extends JPanel
{
	/** Show the month grid. */
	public static final int DISPLAY_DATE = 1;
	/** Show the time field. */
	public static final int DISPLAY_TIME = 2;

	private final Calendar selected = Calendar.getInstance();
	private final JLabel monthLabel = new JLabel("", SwingConstants.CENTER);
	private final JPanel dayGrid = new JPanel(new GridLayout(7, 7));
	private JSpinner timeSpinner;

	public JCalendar(int selectedComponents, boolean isTodayDisplayed)
	{
		super(new BorderLayout());
		selected.set(Calendar.MILLISECOND, 0);
		if ((selectedComponents & DISPLAY_DATE) != 0)
		{
			JPanel monthBar = new JPanel(new BorderLayout());
			JButton previous = new JButton("<");
			previous.addActionListener(new MonthListener(-1));
			JButton next = new JButton(">");
			next.addActionListener(new MonthListener(1));
			monthBar.add(previous, BorderLayout.WEST);
			monthBar.add(monthLabel, BorderLayout.CENTER);
			monthBar.add(next, BorderLayout.EAST);
			JPanel datePanel = new JPanel(new BorderLayout());
			datePanel.add(monthBar, BorderLayout.NORTH);
			datePanel.add(dayGrid, BorderLayout.CENTER);
			add(datePanel, BorderLayout.CENTER);
			fillDays();
		}
		JPanel south = new JPanel(new BorderLayout());
		if ((selectedComponents & DISPLAY_TIME) != 0)
		{
			timeSpinner = new JSpinner(new SpinnerDateModel(selected.getTime(), null, null, Calendar.SECOND));
			timeSpinner.setEditor(new JSpinner.DateEditor(timeSpinner, "HH:mm:ss"));
			south.add(new JLabel("Time: "), BorderLayout.WEST);
			south.add(timeSpinner, BorderLayout.CENTER);
		}
		if (isTodayDisplayed)
		{
			south.add(new JLabel("Today: " + new SimpleDateFormat("EEE, d MMM yyyy").format(new Date()),
				SwingConstants.CENTER), BorderLayout.SOUTH);
		}
		add(south, BorderLayout.SOUTH);
	}

	/**
	 * The picked day with the picked time of day.
	 */
	public Date getDate()
	{
		Calendar c = (Calendar) selected.clone();
		if (timeSpinner != null)
		{
			Calendar t = Calendar.getInstance();
			t.setTime((Date) timeSpinner.getValue());
			c.set(Calendar.HOUR_OF_DAY, t.get(Calendar.HOUR_OF_DAY));
			c.set(Calendar.MINUTE, t.get(Calendar.MINUTE));
			c.set(Calendar.SECOND, t.get(Calendar.SECOND));
		}
		return c.getTime();
	}

	private void fillDays()
	{
		dayGrid.removeAll();
		monthLabel.setText(new SimpleDateFormat("MMMM yyyy").format(selected.getTime()));
		String[] names = new DateFormatSymbols().getShortWeekdays();
		Calendar c = (Calendar) selected.clone();
		int first = c.getFirstDayOfWeek();
		for (int i = 0; i < 7; i++)
			dayGrid.add(new JLabel(names[(first - 1 + i) % 7 + 1], SwingConstants.CENTER));
		c.set(Calendar.DAY_OF_MONTH, 1);
		int blanks = (c.get(Calendar.DAY_OF_WEEK) - first + 7) % 7;
		for (int i = 0; i < blanks; i++)
			dayGrid.add(new JLabel());
		ButtonGroup group = new ButtonGroup();
		int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int d = 1; d <= days; d++)
		{
			JToggleButton b = new JToggleButton("" + d);
			b.setMargin(new java.awt.Insets(1, 1, 1, 1));
			b.setSelected(d == selected.get(Calendar.DAY_OF_MONTH));
			b.addActionListener(new DayListener(d));
			group.add(b);
			dayGrid.add(b);
		}
		for (int i = blanks + days; i < 42; i++)
			dayGrid.add(new JLabel());
		dayGrid.revalidate();
		dayGrid.repaint();
	}

	private class DayListener implements ActionListener
	{
		private final int day;

		DayListener(int day)
		{
			this.day = day;
		}

		public void actionPerformed(ActionEvent e)
		{
			selected.set(Calendar.DAY_OF_MONTH, day);
		}
	}

	private class MonthListener implements ActionListener
	{
		private final int step;

		MonthListener(int step)
		{
			this.step = step;
		}

		public void actionPerformed(ActionEvent e)
		{
			selected.add(Calendar.MONTH, step);
			fillDays();
		}
	}
}
