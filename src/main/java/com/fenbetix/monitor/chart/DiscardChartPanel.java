/*
 * Time series chart panel that uses the base behaviour unchanged.
 */
package com.fenbetix.monitor.chart;

public class DiscardChartPanel extends AbstractTimeSeriesPanel
{
    public DiscardChartPanel(String title, ChartData dataSource)
    {
        super(title, dataSource);
    }
}
