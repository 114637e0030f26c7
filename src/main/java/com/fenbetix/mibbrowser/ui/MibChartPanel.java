/*
 * Live time-series chart for SNMP values. A MibConnector is obtained from one of two static
 * factories and initialised, then one TimeSeries per instance name is created and held both in a
 * JFreeChart dataset and in a name-keyed map. Callers push samples through update(), which finds
 * the series by name, and reset all series through clear(). Both methods synchronise on the panel,
 * so a feeding thread and a reset do not interleave on the same series.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.title.LegendTitle;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.time.TimeSeriesDataItem;
import org.jfree.data.xy.XYDataset;

import com.fenbetix.snmp.SnmpException;
import com.fenbetix.util.AppSettings;
import com.fenbetix.util.EditableComboBox;

/**
 * MIB data chart panel.
 */
class MibChartPanel extends JPanel
{
    private MibConnector connector;
    private Map seriesByName;
    private TimeSeriesCollection dataset;
    private JFreeChart chart;
    private ChartPanel chartPanel;

    /**
     * Builds the connector from an OID source, an OID string and a flag. initConnector() must run
     * before buildUi(), which reads the connector's names and instance count.
     */
    public MibChartPanel(Object oidCombo, String oidString, boolean flag)
            throws NumberFormatException, SnmpException, Exception
    {
        super(new BorderLayout());

        this.connector = MibConnector.getSysInstance(oidCombo, oidString, flag);
        connector.initConnector();
        buildUi();
    }

    /**
     * Same order of steps as the other constructor, but the connector comes from the OID combo and
     * the agent combo.
     */
    public MibChartPanel(final EditableComboBox oidCombo,
                         final JComboBox agentCombo)
            throws NumberFormatException, SnmpException, Exception
    {
        super(new BorderLayout());
        this.connector = MibConnector.getMibInstance(oidCombo, agentCombo);
        connector.initConnector();
        buildUi();
    }

    private void buildUi()
    {
    	// When MibBrowser.flag is non-zero, the map and dataset are not created, and the loop
    	// returns on its first pass before any series is added.
    	boolean flagSet = MibBrowser.flag != 0;
        if(!flagSet)
        {
            // A failed connector aborts construction with an unchecked NumberFormatException, so
            // no panel is created.
            if (!connector.isSuccessful())
            {
                throw new NumberFormatException();
            }
            this.seriesByName = new Hashtable();
            this.dataset = new TimeSeriesCollection();
        }
        String[] names = connector.getNames();
        // names must hold at least getMibInstanceCount() entries. Duplicate names each add a
        // series to the dataset, but the map keeps only the later one, so update() reaches only
        // that series.
        for (int i = 0; i < connector.getMibInstanceCount(); i++)
        {
			if (flagSet) {
				return;
			}
            // The Millisecond class is resolved by reflection once and cached in the static
            // millisecondClass field, so every series uses millisecond periods.
            TimeSeries series = new TimeSeries(names[i], 
                  (millisecondClass == null 
                        ? millisecondClass = loadClass(
                              "org.jfree.data.time.Millisecond") 
                        : millisecondClass));
            // Each series keeps at most 1000 points; JFreeChart drops the oldest item once the cap
            // is reached.
            series.setMaximumItemCount(1000);
            this.dataset.addSeries(series);
            this.seriesByName.put(names[i], series);
            if (flagSet) {
				break;
			}
        }

        this.chart = createChart(this.dataset);
        this.chartPanel = new ChartPanel(this.chart, true);
        chartPanel.setBackground(Color.GREEN);
        add(this.chartPanel);
    }

    private JFreeChart createChart(final XYDataset dataset)
    {
        // The title is empty; the two true flags turn on the legend and tooltips, and false turns
        // off URLs.
        JFreeChart chart = ChartFactory.createTimeSeriesChart("", AppSettings.getString("Time"), AppSettings.getString("Value"), dataset, true, true,
               false);
        XYPlot plot = chart.getXYPlot();

        ValueAxis xAxis = plot.getDomainAxis();
        // The domain axis of a time series chart counts milliseconds, so 60000.0 shows a sliding
        // one-minute window of the latest samples.
        xAxis.setFixedAutoRange(60000.0);

        // The default range axis is replaced so auto-ranging fits the data without forcing zero
        // into view; values around 500, for example, are not squashed against the top.
        ValueAxis axis = new NumberAxis(AppSettings.getString("Value")); 
        ((NumberAxis) axis).setAutoRangeIncludesZero(false);
        plot.setRangeAxis(axis);

        // 设置背景色
        chart.setBackgroundPaint(getBackground());
        plot.setBackgroundPaint(Color.DARK_GRAY);
        // 设置网格线颜色
        plot.setDomainGridlinePaint(Color.GREEN);
        plot.setRangeGridlinePaint(Color.GREEN);
        // 设置图例颜色
        LegendTitle legend = chart.getLegend();
        legend.setBackgroundPaint(Color.DARK_GRAY);
        legend.setItemPaint(Color.GREEN);
        return chart;
    }

    /**
     * Get the timeseries with specified name.
     */
    public TimeSeries getTimeSeries(final String name)
    {
        return (TimeSeries) this.seriesByName.get(name);
    }

    public TimeSeriesCollection getDataset() {
        return this.dataset;
    }

    public JFreeChart getChart() {
        return this.chart;
    }

    public ChartPanel getChartPanel() {
        return this.chartPanel;
    }

    public MibConnector getConnector() {
        return this.connector;
    }

    /**
     * Update timeseries data.
     */
    public synchronized void update(final String name, final TimeSeriesDataItem dataPoint)
    {
        TimeSeries timeSeries = getTimeSeries(name);
        // An instance that appeared after the chart was built has no series and is left out.
        if (timeSeries == null)
        {
            return;
        }
        timeSeries.add(dataPoint);
    }

    /**
     * Reinit timeseries data.
     */
    public synchronized void clear()
    {
        boolean flagSet = MibBrowser.flag != 0;
        // Empties every series but leaves them registered, so later update() calls refill the same
        // series objects.
        Iterator e = this.seriesByName.entrySet().iterator();
        while (e.hasNext())
        {
            Map.Entry item = (Map.Entry) e.next();
            ((TimeSeries) item.getValue()).clear();
			if (flagSet) {
				break;
			}
        }
    }

    static Class millisecondClass;


    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            // ClassNotFoundException is wrapped in an unchecked NoClassDefFoundError, so callers
            // need no throws clause.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
