package com.fenbetix.monitor.chart;

import com.fenbetix.util.AppSettings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Paint;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.title.LegendTitle;
import org.jfree.data.time.Millisecond;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

/**
 * This abstract class is used to process time series chart panels.
 *
 *
 */
public abstract class AbstractTimeSeriesPanel extends JPanel
{
    /**
     * Captured once when the chart is built, so series added to the dataset later have no entry.
     */
    private Map seriesKeyPaints;
    private JFreeChart chart;
    /**
     * After initDataset, each ifIndex is in exactly one of these two maps, chosen by whether the
     * port is down or in error.
     */
    private Map timeSeriesMap;//: key: Integer type; value: TimeSeries type
    private Map removedTimeSeriesMap ; //: key: Integer type; value: TimeSeries type, series kept aside and not shown in the chart
    private ChartData dataSource;
    
    private boolean stopped = false;
    
    
    

    
    public AbstractTimeSeriesPanel(String title, ChartData dataSource)
    {
        super(new BorderLayout());
        this.dataSource = dataSource;
        // initDataset runs inside the constructor, so both maps exist before any update call.
        chart = createChart(title, initDataset(dataSource));
        ChartPanel chartPanel = new ChartPanel(chart, true /*useBuffer*/);
        add(chartPanel, BorderLayout.CENTER);
    }
    
    /**
     * init dataset for chart
     */
    public TimeSeriesCollection initDataset(ChartData dataSource)
    {
    	timeSeriesMap = new HashMap();
    	removedTimeSeriesMap = new HashMap();
    	
        TimeSeriesCollection dataset = new TimeSeriesCollection();
        
        List keySet = dataSource.getIfIndex2CheckerMapKeys();
        // The key list is sorted in place, so series get ascending ifIndex order. That order fixes
        // each series' index and therefore its default color.
        Collections.sort(keySet);
        for(int i = 0, n = keySet.size(); i < n; i++)
        {
        	Integer ifIndex = (Integer)keySet.get(i);
        	// The name is the port's IP address followed by " (ifIndex: 3)" for index 3;
        	// buildSeriesPaints later uses it as the key.
        	TimeSeries series = new TimeSeries(
   			getDisplayName(dataSource, ifIndex),
                  Millisecond.class);
        	
        	// Down or failing ports still get a series, but it is kept out of the chart.
        	if(dataSource.isDown(ifIndex) || dataSource.isWorkError(ifIndex))
        	{
        		removedTimeSeriesMap.put(ifIndex, series);
        		continue;
        	}
	        
	        dataset.addSeries(series);
	        timeSeriesMap.put(ifIndex, series);
        }
        
        return dataset;
    }
    
    /**
     * It will get TimeSeries through ifIndex
     */
    public TimeSeries getTimeSeries(Integer ifIndex )
    {
    	return (TimeSeries)timeSeriesMap.get(ifIndex);
    	
    }
    
    /**
     * It will remove TimeSeries
     * @param ifIndex
     */
    public void removeFromTimeSeriesMap(Integer ifIndex )
    {
 
    	if( isContainInTimeSeriesMap(ifIndex) ) timeSeriesMap.remove(ifIndex);
    }
    
    /**
     * It just add TimeSeries to map
     * @param ifIndex
     * @param series
     */
    public void addToTimeSeriesMap(Integer ifIndex, TimeSeries series  )
    {
    	
		// Down or failing ports are never put back into the shown map.
		if(dataSource.isDown(ifIndex) || dataSource.isWorkError(ifIndex)) return;
		
		
    		timeSeriesMap.put(ifIndex, series);
    	
    }
    
    
    /**
     * It will judge whether the TimeSeries is exist.
     */
    public boolean isContainInTimeSeriesMap(Integer ifIndex)
    {
    	return  timeSeriesMap.containsKey(ifIndex);
    	
    }
    
    /**
     * It will judge whether the ifIndex exists in the map of removed series.
     */
    public boolean isContainInHadRemoveTimeSeries(Integer ifIndex)
    {
    	return removedTimeSeriesMap.containsKey(ifIndex);
    	
    }
    
    /**
     * It will return the removed TimeSeries of the ifIndex.
     */
    public TimeSeries getHadRemoveTimeSeries(Integer ifIndex)
    {
    	return (TimeSeries)removedTimeSeriesMap.get(ifIndex);
    	
    }
    
    
    /**
     * It will remove the ifIndex from the map of removed series unless the port is down or in error.
     */
    public void removeFromHadRemoveTimeSeriesMap(Integer ifIndex)
    {
    	// A port that is still down or in error stays in the removed map.
    	if(dataSource.isDown(ifIndex) || dataSource.isWorkError(ifIndex)) return;
		
    	removedTimeSeriesMap.remove(ifIndex);
  
    }
    
    /**
     * It just add TimeSeries to map
     * @param ifIndex
     * @param series
     */
    public void addToHadRemoveTimeSeriesMap(Integer ifIndex, TimeSeries series  )
    {
    	removedTimeSeriesMap.put(ifIndex, series);
    	
    }
    
    
    /**
     * update XYDataset
     * @param ifIndex
     * @param day
     * @param dataFraction
     */
    public void updateTimeSeriesDataset(Integer ifIndex, Millisecond day, double dataFraction)
    {
    	// Once stopped, every update is dropped. Ports not in the shown map, whether removed or
    	// unknown, are ignored.
    	if(isStopped()) return;
    	TimeSeries timeSeries = (TimeSeries)timeSeriesMap.get(ifIndex);
        if(timeSeries == null) return;
        timeSeries.add(day, dataFraction);
    }
    
    /**
     * This method will return display name for chart.
     * @param ifIndex
     * @return Display name
     */
    public String getDisplayName(ChartData dataSource, Integer ifIndex)
    {
        StringBuffer name = new StringBuffer();
        name.append(dataSource.getIpAddress(ifIndex)).append(" (ifIndex: ").append(ifIndex).append(")");
        return name.toString();
    }
    
    private JFreeChart createChart(String title, TimeSeriesCollection dataset)
    {
        JFreeChart chart = ChartFactory.createTimeSeriesChart(
            AppSettings.getString("TimeSeriesChartPaneTitle", title),
            AppSettings.getString("Time"),
            AppSettings.getString("Percent", "Percent (%)"), dataset, true, // legend
            true, // tooltips
            false); // URLs
        XYPlot plot = (XYPlot)chart.getPlot();
        // The time axis shows a sliding window of the last 60,000 ms.
        plot.getDomainAxis().setFixedAutoRange(60 * 1000);  // 60 seconds
        
        NumberAxis 	valueAxis = new NumberAxis(AppSettings.getString("Percent", "Percent (%)"));
        // The value axis is not forced to include zero, so small changes in percent fill the plot.
        valueAxis.setAutoRangeIncludesZero(false);
        plot.setRangeAxis(valueAxis);
                
        chart.setBackgroundPaint(this.getBackground());
        plot.setBackgroundPaint(Color.DARK_GRAY);
        plot.setDomainGridlinePaint(Color.GREEN);
        plot.setRangeGridlinePaint(Color.GREEN);
        
        LegendTitle legend = chart.getLegend();
        legend.setBackgroundPaint(Color.DARK_GRAY);
        legend.setItemPaint(Color.GREEN);
        
        // This reads the renderer's paint for each series present now, keyed by display name.
        this.seriesKeyPaints = buildSeriesPaints(plot);
        return chart;
    }

    /**
     * @param plot
     * @return map holding the series key mapped to its current color
     */
    private Map buildSeriesPaints(XYPlot plot)
    {
        Map map = new HashMap();
        TimeSeriesCollection dataSet = (TimeSeriesCollection) plot.getDataset();
        for (int i = 0, n = dataSet.getSeriesCount(); i < n; i++)
        {
            TimeSeries series = dataSet.getSeries(i);
            Paint paint = plot.getRendererForDataset(plot.getDataset()).getSeriesPaint(i);
            map.put(series.getKey(), (paint));
        }
        
        return map;
    }
    
    public Map getSeriesKey2PaintMap()
    {
        return seriesKeyPaints;
    }

    public JFreeChart getChart()
    {
        return chart;
    }

    /**
     * Subclasses set this when data can't be read. It stays set until setStopped(false) is called.
     */
    public boolean isStopped()
    {
        return stopped;
    }

    public void setStopped(boolean stopped)
    {
        this.stopped = stopped;
    }
}
