/*
 * Port chart tab for input errors: it supplies the base panel with an input-error curve frame, a
 * localized title and, per interface index, the input error percent taken from ChartData.
 */
package com.fenbetix.monitor.chart;

import com.fenbetix.util.AppSettings;

import java.util.Map;

public class InputErrorPanel extends PortUtilChartPanel
{
  private ChartData portData;
  public InputErrorPanel(Map chartMap, ChartData dataSource)
  {
    super(chartMap, dataSource);
    this.portData = dataSource;
  }

  /**
   * Invoked during the superclass constructor, before portData is assigned, which is why the
   * argument is used.
   */
  public TimeSeriesChartFrame getPortCurvePane(ChartData dataSource)
  {
    return new InputErrorChartFrame(getTitle(), dataSource);
  }

  protected double getResult(Integer ifIndex)
  {
    return portData.getInputErrorPercent(ifIndex);
  }

  public String getTitle()
  {
    return AppSettings.getString("InputErrorPercentChartPaneTitle",
                                 "Input Error (%)");
  }
}
