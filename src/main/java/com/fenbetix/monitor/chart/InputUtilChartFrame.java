package com.fenbetix.monitor.chart;

import java.awt.BorderLayout;

public class InputUtilChartFrame extends TimeSeriesChartFrame
{

	public InputUtilChartFrame(String title, ChartData chartData)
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
		// Fills the frame's center with a DiscardChartPanel carrying the frame's title.
		add(new DiscardChartPanel(this.getTitle(), chartData), BorderLayout.CENTER);
	}

}
