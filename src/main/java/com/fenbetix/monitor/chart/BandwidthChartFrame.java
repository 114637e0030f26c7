package com.fenbetix.monitor.chart;

import java.awt.BorderLayout;

public class BandwidthChartFrame extends TimeSeriesChartFrame
{

	public BandwidthChartFrame(String title, ChartData chartData)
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
		// Fills the frame's center with a PacketChartPanel carrying the frame's title.
		add(new PacketChartPanel(this.getTitle(), chartData), BorderLayout.CENTER);
	}

}
