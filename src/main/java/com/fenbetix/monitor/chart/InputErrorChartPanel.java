/*
 * Plots each port's inbound error percentage over time. The dataFraction argument is ignored, and
 * the value comes from the chart data for that port instead. A reading of -1 shows one message and
 * stops the panel.
 */
package com.fenbetix.monitor.chart;

import com.fenbetix.util.AppSettings;

import javax.swing.JOptionPane;

import org.jfree.data.time.Millisecond;
import org.jfree.data.time.TimeSeries;

/**
 *  The inbound packet error rate
 *
 *
 */
public class InputErrorChartPanel extends AbstractTimeSeriesPanel
{
	private ChartData chartData;
	
    public InputErrorChartPanel(String title, ChartData dataSource)
    {
        super(title, dataSource);
        chartData = dataSource;
    }

    public void updateTimeSeriesDataset(Integer ifIndex, Millisecond day, double dataFraction)
    {
    	if(isStopped()) return;
    	// Once stopped, every later call returns at the first check, so the dialog appears once
    	// per panel.
    	if(chartData.getInputErrorPercent(ifIndex) == -1)
        {    
                 		  
        	JOptionPane.showMessageDialog(this, AppSettings.getString("hNumPktError", "Can't get the number of non-unicast packets\ndelivered to a higher-layer protocol.") );
        	setStopped(true);       
            
            return;
        }
    	TimeSeries timeSeries = getTimeSeries(ifIndex);
        if(timeSeries == null) return;
        timeSeries.add(day,chartData.getInputErrorPercent(ifIndex));
    }    
    	
           
}
