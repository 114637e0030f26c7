package com.fenbetix.monitor.chart;

import java.awt.Color;

/**
 * A color bound to a percent threshold such as "50%".
 */
public class PercentColor implements Comparable
{
	/**
	 * Text such as "50%". Its last character is dropped and the rest must parse as an int.
	 */
	private String percent;

	private Color color;

	public PercentColor()
	{

	}

	public PercentColor(String percent, Color color)
	{
		this.percent = percent;
		this.color = color;
	}

	/**
	 * @param color
	 *            The color to set.
	 */
	public void setColor(Color color)
	{
		this.color = color;
	}

	/**
	 * @return Returns the color.
	 */
	public Color getColor()
	{
		return color;
	}

	/**
	 * @param percent
	 *            The percent to set.
	 */
	public void setPercent(String percent)
	{
		this.percent = percent;
	}

	/**
	 * @return Returns the percent.
	 */
	public String getPercent()
	{
		return percent;
	}

	/**
	 * Compares numerically, so "5%" sorts before "50%". A percent string not ending in one suffix
	 * character makes parseInt throw. Outside mode 0, a PercentColor argument always gives 1;
	 * anything else gives 0 in every mode.
	 */
	public int compareTo(Object o)
	{
		int result = 0, thisValue = 0, otherValue = 0;
		boolean isPercentColor = false;
		String percent = this.getPercent();
		thisValue = Integer.parseInt(this.getPercent().substring(0, percent.length() - 1));
		isPercentColor = o instanceof PercentColor;

		if (PortUtilChartPanel.mode == 0)
		{
			if (isPercentColor)
			{
				otherValue = Integer.parseInt(((PercentColor) o).getPercent().substring(0,
					((PercentColor) o).getPercent().length() - 1));
				result = new Integer(thisValue).compareTo(new Integer(otherValue));
			}
		}
		else if (isPercentColor)
		{
			// outside mode 0 only the type check is reported
			result = 1;
		}
		return result;

	}
}
