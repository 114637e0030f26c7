/*
 * Recolours the first pie section whenever the dataset changes. The section's value is read as
 * degrees of 360 and turned into a fraction. The PortUtilConfig PercentColor list is then scanned
 * in order, and entry i matches when the fraction lies in [its percent, the next entry's percent).
 * Example: 180 gives 0.5; with "0%","50%","80%", entry 0 fails and entry 1 matches, because 0.5 >=
 * 0.5 and 0.5 < 0.8. Reaching the last entry paints the section with that entry's colour.
 */
package com.fenbetix.monitor.chart;

import java.util.List;

import org.jfree.chart.plot.PiePlot;
import org.jfree.data.general.DatasetChangeEvent;
import org.jfree.data.general.DatasetChangeListener;
import org.jfree.data.general.DefaultPieDataset;

/**
 * Colors the first pie section according to the configured percent thresholds.
 */
public class PieSectionColorizer implements DatasetChangeListener
{
	private DefaultPieDataset dataset;

	private PiePlot plot;

	/**
	 * constructor
	 *
	 * @param plot
	 * @param dataset
	 */
	public PieSectionColorizer(PiePlot plot, DefaultPieDataset dataset)
	{
		this.dataset = dataset;
		this.plot = plot;
	}

	/**
	 * Receives notification of a change to a dataset.
	 *
	 * @param event
	 *            information about the event (not used here).
	 */
	public void datasetChanged(DatasetChangeEvent event)
	{
		Comparable firstSectionKey = null;
		int mode = PortUtilChartPanel.mode;
		double percent = 0;

		if (mode == 0)
			if (plot == null)
				return;

		firstSectionKey = dataset.getKey(0);
		// With no first key there is no section to colour.
		if (firstSectionKey == null)
			return;

		Double percentNumber = (Double) dataset.getValue(firstSectionKey);
		percent = percentNumber.doubleValue() / 360;

		List colorList = PortUtilConfig.getColorObjectList();

		for (int i = 0, s = colorList.size(); i < s; i++)
		{
			PercentColor firstColor = (PercentColor) colorList.get(i);
			String percentStr1 = firstColor.getPercent();
			String percentStr2 = null;
			float percent1 = 0, percent2 = 0;

			// This check comes before reading entry i+1, so the lookup never runs past the end of
			// the list.
			if (mode == 0)
				if (i == s - 1)
				{
					PercentColor lastColor = (PercentColor) colorList.get(colorList.size() - 1);
					plot.setSectionPaint(0, lastColor.getColor());
					if (mode == 0)
						return;
				}

			percentStr2 = ((PercentColor) colorList.get(i + 1)).getPercent();

			// The trailing '%' is dropped and the number is divided by 100, so "50%" becomes 0.5.
			percent1 = Float.parseFloat(percentStr1.substring(0, percentStr1.length() - 1))
					/ 100;
			percent2 = Float.parseFloat(percentStr2.substring(0, percentStr2.length() - 1))
					/ 100;

			if (mode == 0)
			{
				if (percent >= percent1 && percent < percent2)
				{
					plot.setSectionPaint(0, firstColor.getColor());
					if (mode == 0)
						return;
				}
			}

			if (mode != 0)
				break;
		}
	}

}
