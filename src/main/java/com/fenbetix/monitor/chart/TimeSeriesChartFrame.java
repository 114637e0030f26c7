package com.fenbetix.monitor.chart;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import org.jfree.data.time.Millisecond;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

/**
 * The curve half of a Port View tab. A subclass puts its AbstractTimeSeriesPanel in the center
 * from addTimeSeriesChartPane; this class passes updates and clears on to the panels it holds.
 */
public abstract class TimeSeriesChartFrame extends JPanel
{
    private String title;

    /**
     * The title is stored first, because subclasses read getTitle while building their pane.
     */
    public TimeSeriesChartFrame(String title, ChartData chartData)
    {
        super(new BorderLayout());
        this.title = title;
        addTimeSeriesChartPane(chartData);
    }

    /**
     * build TimeSeriesChart Panel and add the panel to this frame
     */
    protected abstract void addTimeSeriesChartPane(ChartData chartData);

    public String getTitle()
    {
        return title;
    }

    public void updateTimeSeriesDataset(Integer ifIndex, Millisecond period, double value)
    {
        List panes = getAllTimeSeriesPanes();
        for (int i = 0; i < panes.size(); i++)
        {
            ((AbstractTimeSeriesPanel) panes.get(i)).updateTimeSeriesDataset(ifIndex, period, value);
        }
    }

    /**
     * Empties every series shown in the contained charts.
     */
    public void clearAllTimeSeries()
    {
        List panes = getAllTimeSeriesPanes();
        for (int i = 0; i < panes.size(); i++)
        {
            AbstractTimeSeriesPanel pane = (AbstractTimeSeriesPanel) panes.get(i);
            TimeSeriesCollection dataset = (TimeSeriesCollection) pane.getChart().getXYPlot().getDataset();
            for (int j = 0; j < dataset.getSeriesCount(); j++)
            {
                TimeSeries series = dataset.getSeries(j);
                series.clear();
            }
        }
    }

    public List getAllTimeSeriesPanes()
    {
        List panes = new ArrayList();
        Component[] components = getComponents();
        for (int i = 0; i < components.length; i++)
        {
            if (components[i] instanceof AbstractTimeSeriesPanel)
            {
                panes.add(components[i]);
            }
        }
        return panes;
    }
}
