package com.fenbetix.monitor.chart;

import java.awt.BorderLayout;

public class InputErrorChartFrame extends TimeSeriesChartFrame
{

	public InputErrorChartFrame(String title, ChartData chartData)
	{
		super(title, chartData);
	}

	/**
	 * build TimeSeriesChart Panel and add the panel to this frame
	 *
	 * @param chartData
	 */
	protected void addTimeSeriesChartPane(ChartData chartData)
	{
		// Fills the frame's center with an InputErrorChartPanel carrying the frame's title.
		add(new InputErrorChartPanel(this.getTitle(), chartData), BorderLayout.CENTER);
	}

}
