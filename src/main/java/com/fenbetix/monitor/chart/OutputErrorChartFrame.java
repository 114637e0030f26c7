package com.fenbetix.monitor.chart;

import java.awt.BorderLayout;

public class OutputErrorChartFrame extends TimeSeriesChartFrame
{

	public OutputErrorChartFrame(String title, ChartData chartData)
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
		// Fills the frame's center with an OutputErrorChartPanel carrying the frame's title.
		add(new OutputErrorChartPanel(this.getTitle(), chartData), BorderLayout.CENTER);
	}

}
