/*
 * Port chart tab for input utilization: it hands the base panel an input-utilization curve frame,
 * a localized title and each interface index's input utilization percent from ChartData.
 */
package com.fenbetix.monitor.chart;

import com.fenbetix.util.AppSettings;

import java.util.Map;

public class InputUtilPanel extends PortUtilChartPanel
{
  private ChartData portData;
  public InputUtilPanel(Map chartMap, ChartData dataSource)
  {
    super(chartMap, dataSource);
    this.portData = dataSource;
  }

  /**
   * The superclass constructor calls this before portData is assigned, so only the argument is
   * safe to read here.
   */
  public TimeSeriesChartFrame getPortCurvePane(ChartData dataSource)
  {
    return new InputUtilChartFrame(getTitle(), dataSource);
  }

  protected double getResult(Integer ifIndex)
  {
    return portData.getInputUtilizationPercent(ifIndex);
  }

  public String getTitle()
  {
    return AppSettings.getString("InputUtilTimeSeriesChartPaneTilte",
                                 "Input Utilization");
  }
}
