/*
 * Plots each port's outbound error percentage over time. The dataFraction argument is ignored, and
 * the value comes from the chart data for that port instead. A reading of -1 shows one message and
 * stops the panel.
 */
package com.fenbetix.monitor.chart;

import com.fenbetix.util.AppSettings;

import javax.swing.JOptionPane;

import org.jfree.data.time.Millisecond;
import org.jfree.data.time.TimeSeries;

/**
 * outbound packet error rate
 *
 *
 */
public class OutputErrorChartPanel extends AbstractTimeSeriesPanel
{
    
	private ChartData chartData;
    /**
     * Constructor for OutputErrorChartPanel.
     * @param title
     * @param dataSource
     */
    public OutputErrorChartPanel(String title, ChartData dataSource)
    {
        super(title, dataSource);
        chartData = dataSource;
    }

    public void updateTimeSeriesDataset(Integer ifIndex, Millisecond day, double dataFraction)
    {
    	if(isStopped()) return;
    	// Once stopped, every later call returns at the first check, so the dialog appears once
    	// per panel.
    	if(chartData.getOutputErrorPercent(ifIndex) == -1)
        {          
              
        	JOptionPane.showMessageDialog(this, AppSettings.getString("hrNumberOutputError", "Can't get the total number of packets that higher-level\nprotocols requested be transmitted to a non-unicast address, including\nthose that were discarded or not sent.") );
            setStopped(true);            
            return;
        }
    	TimeSeries timeSeries = getTimeSeries(ifIndex);
        if(timeSeries == null) return;
        // The percentage is fetched again here rather than reusing the value tested above.
        timeSeries.add(day,chartData.getOutputErrorPercent(ifIndex));
    }           	
           
}
