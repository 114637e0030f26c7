/*
 * Port chart tab for output errors: it provides the base panel with an output-error curve frame, a
 * localized title and, per interface index, the output error percent from ChartData.
 */
package com.fenbetix.monitor.chart;

import com.fenbetix.util.AppSettings;

import java.util.Map;

public class OutputErrorPanel extends PortUtilChartPanel
{
  private ChartData portData;
  public OutputErrorPanel(Map chartMap, ChartData dataSource)
  {
    super(chartMap, dataSource);
    this.portData = dataSource;
  }

  /**
   * Called while the superclass is still constructing, before portData holds a value, so the
   * argument is used.
   */
  public TimeSeriesChartFrame getPortCurvePane(ChartData dataSource)
  {
    return new OutputErrorChartFrame(getTitle(), dataSource);
  }

  protected double getResult(Integer ifIndex)
  {
    return portData.getOutputErrorPercent(ifIndex);
  }

  public String getTitle()
  {
    return AppSettings.getString("OutputErrorPercentChartPaneTitle",
                                 "Output Error (%)");
  }
}
