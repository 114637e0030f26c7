/*
 * Time series chart panel that uses the base behaviour unchanged.
 */
package com.fenbetix.monitor.chart;

public class PacketChartPanel extends AbstractTimeSeriesPanel
{
    public PacketChartPanel(String title, ChartData dataSource)
    {
        super(title, dataSource);
    }
}
