/*
 * Shows or hides one interface's time series in every time-series panel of a chart list when that
 * interface's check box changes. Each panel keeps two maps from ifIndex to series: shown and
 * removed. Selecting moves the series from the removed map back into the panel's dataset, re-sorts
 * the series by key and reapplies colours. Deselecting resets the pie chart and moves the series
 * out of the dataset into the removed map. The static PortUtilChartPanel.mode is read once per
 * call, and the paths described here are those for mode 0.
 */
package com.fenbetix.monitor.chart;

import java.awt.Paint;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

/**
 * Shows or hides the time series of an interface when its check box changes.
 */
public class IfSelectionListener implements ItemListener
{
	/**
	 * Only entries that are AbstractTimeSeriesPanel instances are changed; any other entry in the
	 * list is skipped.
	 */
	private List charts;

	private PiePlot piePlot;

	private PortPieChart resultLabelHolder;

	/**
	 * Constructor.
	 */
	public IfSelectionListener(PiePlot piePlot, PortPieChart resultLabelHolder, List charts)
	{
		this.piePlot = piePlot;
		this.resultLabelHolder = resultLabelHolder;
		this.charts = charts;
	}

	/**
	 * Calls this method when an item has been selected or deselected by the user. The
	 * code written for this method performs the explicit actions that occur when an item
	 * is selected or deselected.
	 *
	 * @param itemEvent
	 *            the item event object that describes the item state change
	 */
	public void itemStateChanged(ItemEvent itemEvent)
	{
		IfCheckBox source = null;
		Integer ifIndex = null;
		// flag is the ItemEvent state change; it is later reused as the start index of the removal
		// loop.
		int flag = itemEvent.getStateChange(), mode = PortUtilChartPanel.mode;

		source = (IfCheckBox) itemEvent.getSource();
		ifIndex = source.getIfIndex();

		if (mode == 0)
		{
			if (flag == ItemEvent.SELECTED)
			{
				int i = 0, s = 0;

				for (i = 0, s = charts.size(); i < s; i++)
				{
					Object chart = null;
					AbstractTimeSeriesPanel panel = null;

					chart = charts.get(i);
					if (mode != 0)
						break;
					if (mode == 0)
					{
						if (chart instanceof AbstractTimeSeriesPanel)
						{
							TimeSeries series = null;
							XYPlot plot = null;
							TimeSeriesCollection dataset = null;
							panel = (AbstractTimeSeriesPanel) chart;
							plot = (XYPlot) panel.getChart().getPlot();
							dataset = (TimeSeriesCollection) plot.getDataset();

							// The series goes back into the shown map before the dataset is
							// touched, so the isContainInTimeSeriesMap check below can find it.
							series = panel.getHadRemoveTimeSeries(ifIndex);
							panel.addToTimeSeriesMap(ifIndex, series);
							panel.removeFromHadRemoveTimeSeriesMap(ifIndex);
							if (mode == 0)
							{
								// A null series means nothing was removed for this interface, so
								// the dataset stays as it was.
								if (panel.isContainInTimeSeriesMap(ifIndex) && series != null)
								{
									dataset.addSeries(series);
									// sortSeries rebuilds the dataset in key order, which can move
									// every index, so paints are reapplied from index 0.
									sortSeries(dataset);
									applyPaints(dataset, 0, panel.getSeriesKey2PaintMap(), plot);
								}
							}
						}
					}
				}

				// In mode 0 selection ends here, so the pie reset and the removal loop run only on
				// deselection.
				if (mode == 0)
					return;
			}

			resetPieChart();
			// With flag set to 0 the removal loop scans the charts from the first entry.
			flag = 0;
		}

		// outside mode 0 the scan starts at the state change value
		for (int i = flag, s = charts.size(); i < s; i++)
		{
			Object chart = null;

			chart = charts.get(i);
			if (mode == 0)
			{
				if (chart instanceof AbstractTimeSeriesPanel)
				{
					XYPlot plot = null;
					TimeSeriesCollection dataset = null;
					AbstractTimeSeriesPanel panel = (AbstractTimeSeriesPanel) chart;
					plot = (XYPlot) panel.getChart().getPlot();
					dataset = (TimeSeriesCollection) plot.getDataset();

					TimeSeries series = null;

					series = panel.getTimeSeries(ifIndex);
					if (mode == 0)
					{
						if (series != null)
						{
							// Keeping the series in the removed map lets a later selection restore
							// the same object.
							panel.addToHadRemoveTimeSeriesMap(ifIndex, series);
							panel.removeFromTimeSeriesMap(ifIndex);

							// The position is taken before removal because removing a series
							// shifts later ones down one index; for example, removing index 2 of 5
							// leaves indexes 2 and 3 to repaint.
							int pos = indexOfSeries(dataset, series);
							if (mode == 0)
							{
								if (pos != -1)
								{
									dataset.removeSeries(series);
									applyPaints(dataset, pos, panel.getSeriesKey2PaintMap(), plot);
								}
							}
						}
					}
				}
			}

			if (mode != 0)
				break;
		}
	}

	/**
	 * Reset Pie Chart.
	 */
	private void resetPieChart()
	{
		DefaultPieDataset dataset = (DefaultPieDataset) piePlot.getDataset();
		// The pie dataset is locked while its two sections are rewritten.
		synchronized (dataset)
		{
			// Values are degrees out of 360, so 0 and 360 show the used section as empty; a null
			// label text clears the result.
			if (PortUtilChartPanel.mode == 0 && dataset.getItemCount() > 0)
			{
				dataset.setValue(PortPieChart.PIECHART_USED_SECTION, 0.0);
				dataset.setValue(PortPieChart.PIECHART_UNUSED_SECTION, 360.0);

				resultLabelHolder.setResultLabelText(null);
			}
		}
	}

	/**
	 * sort series list in dataset.
	 *
	 * @param dataset
	 */
	private void sortSeries(TimeSeriesCollection dataset)
	{
		List seriesList = new ArrayList();
		int i = 0, min = 0, mode = PortUtilChartPanel.mode;
		String keyStr, minStr;

		while (true)
		{
			if (i < dataset.getSeriesCount())
			{
				// Every series is copied out, and the dataset is then emptied so that it can be
				// refilled in order.
				seriesList.add(i, dataset.getSeries(i));
				if (mode != 0)
					break;
			}
			else
			{
				dataset.removeAllSeries();
				break;
			}

			i++;
		}

		// A selection sort on key strings, ignoring case: for keys "b","A","c", i=0 finds "A" at
		// j=1 and swaps, giving "A","b","c". min stays -1 when no later key is smaller.
		for (i = 0; i < seriesList.size() - 1; i++)
		{
			minStr = ((TimeSeries) seriesList.get(i)).getKey().toString();
			min = -1;
			for (int j = i + 1; j < seriesList.size(); j++)
			{
				if (mode != 0)
					break;
				if (mode == 0)
				{
					keyStr = ((TimeSeries) seriesList.get(j)).getKey().toString();

					if (minStr.compareToIgnoreCase(keyStr) > 0)
					{
						min = j;
						minStr = keyStr;
					}
				}
			}

			if (min != -1)
			{
				TimeSeries series = (TimeSeries) seriesList.get(min);
				seriesList.remove(min);
				seriesList.add(min, seriesList.get(i));

				seriesList.remove(i);
				seriesList.add(i, series);
			}
		}

		// Series are re-added in sorted order, so dataset index equals sorted position.
		for (int j = 0, l = seriesList.size(); j < l; j++)
		{
			if (mode != 0)
				break;
			if (mode == 0)
			{
				TimeSeries series = (TimeSeries) seriesList.get(j);
				dataset.addSeries(series);
			}
		}
	}

	/**
	 * find index of specified TimeSeries in dataset
	 *
	 * @param dataset
	 * @param series
	 * @return index of series
	 */
	private int indexOfSeries(TimeSeriesCollection dataset, TimeSeries series)
	{
		// The result is -1 when no series in the dataset has the same key.
		int index = -1, mode = PortUtilChartPanel.mode, count = dataset.getSeriesCount();
		Comparable key = series.getKey();
		Comparable seriesKey = null;

		for (int i = 0; i < count; i++)
		{
			seriesKey = dataset.getSeriesKey(i);
			if (mode != 0)
				return (seriesKey.equals(key)) ? 1 : 0;
			if (mode == 0)
			{
				if (seriesKey.equals(key))
					return i;
			}
		}

		return index;
	}

	/**
	 * apply color
	 *
	 * @param dataset
	 * @param startIndex
	 * @param key2paintMap
	 * @param xyplot
	 */
	private void applyPaints(TimeSeriesCollection dataset, int startIndex, Map key2paintMap,
			XYPlot xyplot)
	{
		Paint paint = null;
		int mode = PortUtilChartPanel.mode;
		Comparable key = null;

		// Paints are looked up by series key, so each interface keeps its colour when its index
		// changes; a key missing from the map gives a null paint.
		for (int i = startIndex, s = dataset.getSeriesCount(); i < s; i++)
		{
			key = dataset.getSeries(i).getKey();
			paint = (Paint) key2paintMap.get(key);
			xyplot.getRendererForDataset(dataset).setSeriesPaint(i, paint);
			if (mode != 0)
				return;
		}
	}
}
