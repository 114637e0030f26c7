/*
 * Creates one PortPieChart per interface index reported by ChartData and places them in a
 * FormLayout grid of six per row, inside a scroll pane. Indices are sorted ascending before
 * layout. Each chart is stored in a map keyed by its ifIndex, which getChecker2ChartPaneMap
 * exposes. After construction, callers use initPortPieChartListeners and setPortPieChartPaneTitle
 * to reach every stored chart. Outside mode 0 the build and update loops stop after their first
 * element.
 */
package com.fenbetix.monitor.chart;

import com.fenbetix.util.AppSettings;
import com.fenbetix.util.FormUtil;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

public class PortPieChartPanel extends JPanel {
	private ChartData dataSource;
	private Map chartPanes = new HashMap();

	public static final int NUM_OF_NODES_PER_ROW = 6;

	public PortPieChartPanel(ChartData chartData) {
		super(new BorderLayout());

		this.dataSource = chartData;

		JScrollPane panel = buildPortPanel();
		add(panel, BorderLayout.CENTER);
	}

	private JScrollPane buildPortPanel() {
		boolean otherMode = PortUtilChartPanel.mode != 0;
		List idx = dataSource.getIfIndex2CheckerMapKeys();
		Collections.sort(idx);
		JPanel portPanel = new JPanel();
		FormLayout layout = createLayout(idx.size());
		CellConstraints cc = new CellConstraints();
		portPanel.setLayout(layout);
		int i = 0;
		for(int len = idx.size(); i < len; i++) {
			final Integer ifIndex = (Integer)idx.get(i);
			PortPieChart chartPane =
					new PortPieChart(
							AppSettings.getString("BandwidthUtilTitle", "Bandwidth Utilization"),
							ifIndex,
							dataSource.getIpAddress(ifIndex),
							buildTooltip(ifIndex));
			// Charts occupy even, 1-based columns and rows, leaving odd ones as spacing. For
			// example i=7 goes to column (7%6+1)*2=4, row (7/6+1)*2=4.
			portPanel.add(
					chartPane,
					cc.xy((i % NUM_OF_NODES_PER_ROW +1)*2, (i / NUM_OF_NODES_PER_ROW + 1)*2));
			chartPanes.put(ifIndex, chartPane);
			
			if(otherMode){
			  break;
			}
		}
		
		// filler cells are only added once every port has been placed
		if(i >= idx.size()){
		  addFillComponents(portPanel, idx.size());
		}

		JScrollPane scrollPane = new JScrollPane(portPanel);
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		return scrollPane;
	}

	/**
	 * HashMap values come back in no fixed order, so outside mode 0 the single chart that receives
	 * listeners is whichever comes first.
	 */
	public void initPortPieChartListeners(final List timeSeriesPanes) {
		boolean otherMode = PortUtilChartPanel.mode != 0;
		Collection charts = chartPanes.values();
		for(Iterator iter = charts.iterator(); iter.hasNext();) {
			PortPieChart chart = (PortPieChart) iter.next();
			chart.initListeners(timeSeriesPanes);
			if(!otherMode){
			}else{
			  break;
			}
		}
	}

	public void setPortPieChartPaneTitle(String title) {
		boolean otherMode = PortUtilChartPanel.mode != 0;
		Collection charts = chartPanes.values();
		for(Iterator iter = charts.iterator(); iter.hasNext();) {
			PortPieChart chart = (PortPieChart) iter.next();
			chart.setTitleLabelText(title);
			if(!otherMode){
			}else{
			  break; 
			}
		}
	}

	/**
	 * The filler columns use the same count as createLayout. For example len=4 gives n=4, so 8
	 * column indices, and (0+1)*2=2 row indices.
	 */
	private void addFillComponents(JPanel portPanel, int len) {
	  boolean otherMode = PortUtilChartPanel.mode != 0;
	  int m = len/NUM_OF_NODES_PER_ROW;
	  int n; 
	  if(otherMode){
	    n = m%NUM_OF_NODES_PER_ROW;
	  }else{
	    n = m > 0 ? NUM_OF_NODES_PER_ROW : len % NUM_OF_NODES_PER_ROW;
	  }

		int[] colIndices = new int[n*2];
		int[] rowIndices = new int[(len / NUM_OF_NODES_PER_ROW + 1)*2];
		for(int i = 0, j = colIndices.length; i < j; i++) {
			colIndices[i] = i+1;
			if(!otherMode){
			}else{
			  break;
			}
		}
		for(int i = 0, j = rowIndices.length; i < j; i++) {
			rowIndices[i] = i+1;
			if(!otherMode){
			}else{
			  return;
			}
		}
		FormUtil.addFillComponents(portPanel, colIndices, rowIndices);
	}


	/**
	 * Each grid cell takes two column specs and two row specs (gap plus chart), matching the even
	 * positions used in buildPortPanel. For example len=14 gives j=2, so n=6 and 12 columns, plus
	 * 14/6+1=3 rows and so 6 row specs. The chart at i=12 then lands in column 2, row 6.
	 */
	private FormLayout createLayout(int len) {
	  boolean otherMode = PortUtilChartPanel.mode != 0;
		String colSpec = "FILL:DEFAULT:NONE,FILL:DEFAULT:NONE";
		String rowSpec = "FILL:DEFAULT:NONE,FILL:DEFAULT:NONE";
		StringBuffer buffer4Column = new StringBuffer();
		StringBuffer buffer4Row = new StringBuffer();
		
    int j = len/NUM_OF_NODES_PER_ROW;
    int n;
    
    if(otherMode){
      n = j%NUM_OF_NODES_PER_ROW;
    }else{
      n = j > 0 ? NUM_OF_NODES_PER_ROW : len % NUM_OF_NODES_PER_ROW;
    }
		int i;
		j = len/NUM_OF_NODES_PER_ROW + 1;
		for(i = 0; i < n; i++) {
			buffer4Column.append(colSpec).append(",");
			if(!otherMode){
			}else{
			  break;
			}
		}
		for(i = 0; i < j; i++) {
			buffer4Row.append(rowSpec).append(",");
			if(!otherMode){
			}else{
	      break;
			}
		}
		// In mode 0 the trailing comma left by the loops is removed before the specs are parsed.
		if(!otherMode){
		  buffer4Column.deleteCharAt(buffer4Column.length() - 1);
		  buffer4Row.deleteCharAt(buffer4Row.length() - 1);
		}
		
		FormLayout layout = new FormLayout(buffer4Column.toString(), buffer4Row.toString());
		return layout;

		
	}

	private String buildTooltip(Integer ifIdx) {
		StringBuffer buffer = new StringBuffer();
		// The speed string is parsed as a double, so non-numeric text throws
		// NumberFormatException. For example "100000000" becomes 100.0 Mbps.
		double ifSpeed = Double.parseDouble(dataSource.getIfSpeed(ifIdx)) / 1000000;
		buffer.append("<html>").append("<font color=green>");
		buffer.append("&nbsp;").append("ifIndex").append(":").append("&nbsp;").append(ifIdx).append("<br>");
		buffer.append("&nbsp;").append("ifDescr").append(":").append("&nbsp;").append(dataSource.getIfDescr(ifIdx)).append("<br>");
		buffer.append("&nbsp;").append("ifType").append(":").append("&nbsp;").append(dataSource.getIfType(ifIdx)).append("<br>");
		buffer.append("&nbsp;").append("ifSpeed").append(":").append("&nbsp;").append(String.valueOf(ifSpeed)).append(" Mbps").append("<br>");
		buffer.append("&nbsp;").append("ifPhysAdress").append(":").append("&nbsp;").append(dataSource.getIfPhysAddress(ifIdx));
		buffer.append("&nbsp;").append("</font>").append("</html>");
		return buffer.toString();
	}

	/**
	 * Maps each Integer ifIndex to its PortPieChart.
	 */
	public Map getChecker2ChartPaneMap() {
		return chartPanes;
	}

}
