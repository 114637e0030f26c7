/*
 * Port chart tab for output utilization: it provides an output-utilization curve frame, a
 * localized title and the per-index output percent from ChartData.
 */
package com.fenbetix.monitor.chart;

import com.fenbetix.util.AppSettings;

import java.util.Map;

public class OutputUtilPanel extends PortUtilChartPanel
{
  private ChartData portData;
  public OutputUtilPanel(Map chartMap, ChartData dataSource)
  {
    super(chartMap, dataSource);
    this.portData = dataSource;
  }

  /**
   * Runs inside the superclass constructor, before portData is set, so it reads only its argument.
   */
  public TimeSeriesChartFrame getPortCurvePane(ChartData dataSource)
  {
    return new OutputUtilChartFrame(getTitle(), dataSource);
  }

  protected double getResult(Integer ifIndex)
  {
    return portData.getOutputUtilizationPercent(ifIndex);
  }

  /**
   * Overload that takes the percent from a stored record instead of the live data source.
   */
  protected double getResult(PortUtilRecord record)
  {
    return record.getOutputUtilizationPercent();
  }

  public String getTitle()
  {
    return AppSettings.getString("OutputUtilTimeSeriesChartPaneTitle",
                                 "Output Utilization");
  }

}
