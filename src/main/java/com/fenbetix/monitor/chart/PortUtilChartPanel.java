/*
 * Base for the per-metric port tabs: a split view with a scrollable container for interface pie
 * charts plus select/clear buttons on one side, and a time-series curve frame on the other.
 * Subclasses choose the metric by implementing getResult, getTitle and getPortCurvePane. Each
 * refresh reads one value per interface index through getResult and turns it into pie slices
 * measured in degrees (used plus unused equals 360) and a percent label, or into a new curve
 * point. Interfaces reported as down or in error, and unchecked charts, are skipped. The waiting
 * and startUpdate flags are only stored here; other listeners read and set them.
 */
package com.fenbetix.monitor.chart;

import com.valnedor.DockContainer;
import com.fenbetix.util.AppSettings;
import com.fenbetix.util.FormUtil;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.jfree.chart.plot.PiePlot;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.time.Millisecond;

public abstract class PortUtilChartPanel extends JPanel
{
  /**
   * Always 0; every branch of the package that reads it expects 0.
   */
  static int mode;

  /**
   * Maps interface index to its PortPieChart; every index passed to the update methods must be a
   * key here.
   */
  private Map chartMap = new HashMap();
  private TimeSeriesChartFrame curvePane;
  private boolean startUpdate = false;
  private boolean waiting = false;
  private ChartData dataSource;
  /**
   * Created in createSplitPane; the shared pie chart panel is placed at its center by
   * addPortPieChartComponent.
   */
  private JPanel pieChartContainer;

  public PortUtilChartPanel(Map chartMap, ChartData dataSource)
  {
    super(new BorderLayout());
    this.chartMap = chartMap;
    this.dataSource = dataSource;
    // The split pane calls the abstract getPortCurvePane, so subclass fields assigned after
    // super() are still unset at this point.
    add(createSplitPane(), BorderLayout.CENTER);
  }

  private JPanel createSplitPane()
  {
    DockContainer splitPane = new DockContainer(false);
    splitPane.setDividerSize(5);
    pieChartContainer = new JPanel(new BorderLayout());
    // Needs to run before addLast below, which adds the curve frame to the split pane.
    curvePane = getPortCurvePane(dataSource);
    pieChartContainer.add(createButtonPanel(), BorderLayout.EAST);
    JScrollPane pane = new JScrollPane(pieChartContainer);
    pane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    pane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    splitPane.addFirst(pane, 4);
    splitPane.addLast(curvePane, 6);
    return splitPane;
  }

  protected void addPortPieChartComponent(JComponent component)
  {
    pieChartContainer.add(component, BorderLayout.CENTER);
  }

  public abstract TimeSeriesChartFrame getPortCurvePane(ChartData dataSource);

  /**
   * Resets every pie to all-unused with the label "0.0" (shown only on checked charts), then
   * empties every curve series.
   */
  public void clearChartData()
  {
    for(Iterator ite = chartMap.values().iterator(); ite.hasNext();)
    {
      PortPieChart pieChart = (PortPieChart)ite.next();
      DefaultPieDataset dataset = (DefaultPieDataset)((PiePlot)pieChart.getChart().getPlot()).getDataset();
      // Holds the dataset's lock while both slices are rewritten, so a reader locking the same
      // dataset never sees one slice changed and the other not.
      synchronized(dataset)
      {
        resetPieChartDataset(pieChart, dataset, String.valueOf(0D));
      }
    }
    clearAllSeries();
  }

  public void resetPieChartDataset(PortPieChart pieChart,DefaultPieDataset dataset, String result)
  {
    int itemCount = dataset.getItemCount();
    // An empty dataset, for example one cleared after a down or error report, is left empty
    // instead of refilled.
    if(itemCount <= 0)
    {
      return;
    }
    dataset.setValue(PortPieChart.PIECHART_USED_SECTION, 0D);
    dataset.setValue(PortPieChart.PIECHART_UNUSED_SECTION, 360D);
    if(pieChart.isCheckBoxSelected())
    {
      // A null result, as passed from updatePieDataset, clears the label; unchecked charts keep
      // their label as it is.
      pieChart.setResultLabelText(result);
    }
  }

  public void clearAllSeries()
  {
    curvePane.clearAllTimeSeries();
  }

  private JPanel createButtonPanel()
  {
    // Three columns by seven rows; the buttons sit in column 2, rows 2 and 4, with the other cells
    // used as spacing.
    FormLayout layout = new FormLayout("FILL:DEFAULT:NONE,FILL:DEFAULT:GROW(0.5),FILL:DEFAULT:NONE", "CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");
    JPanel panel = new JPanel();
    panel.setLayout(layout);
    JButton selectAllButton = new JButton(AppSettings.getString("SelectAll", "Select All"));
    selectAllButton.addActionListener(new ChartEnableListener(this));

    JButton clearAllButton = new JButton(AppSettings.getString("ClearAll", "Clear All"));
    clearAllButton.addActionListener(new ChartDisableListener(this));
    CellConstraints cc = new CellConstraints();
    panel.add(selectAllButton, cc.xy(2, 2));
    panel.add(clearAllButton, cc.xy(2, 4));
    FormUtil.addFillComponents(panel, new int[]{1,2,3}, new int[]{1,2,3,4,5,6,7});
    return panel;

  }

  /**
   * Walks the component tree depth-first and sets the checkbox on each PortPieChart found; it does
   * not descend into a PortPieChart itself.
   */
  private void applyCheckBoxStatus(JComponent parentComponent, boolean status)
  {
    if(parentComponent != null)
    {
      int count = parentComponent.getComponentCount();
      for(int i = 0; i < count; i++)
      {
        Component component = parentComponent.getComponent(i);
        if(component instanceof JComponent)
        {
          if(component instanceof PortPieChart)
          {
            ((PortPieChart)component).setCheckBoxStatus(status);
          }
          else
          {
            applyCheckBoxStatus((JComponent)component, status);
          }
        }
      }
    }
  }

  /**
   * Example: a result of 25 gives a used slice of 360 * 0.25 = 90 and an unused slice of 270, with
   * the label "25.0 %".
   */
  protected void updatePieDataset(Integer ifIndex)
  {
    if(!checkData(ifIndex))
    {
      return;
    }
    PortPieChart pieChart = (PortPieChart)chartMap.get(ifIndex);
    PiePlot plot = (PiePlot)pieChart.getChart().getPlot();
    double result = getResult(ifIndex);
    StringBuffer buffer = new StringBuffer();
    DefaultPieDataset dataset = (DefaultPieDataset)plot.getDataset();
    // -1 is taken as "no value": slices go back to 0/360 and the label is cleared.
    if(result == -1)
    {
      resetPieChartDataset(pieChart, dataset, null);
      return;
    }
    dataset.setValue(PortPieChart.PIECHART_USED_SECTION, 360 * (result / 100));
    dataset.setValue(PortPieChart.PIECHART_UNUSED_SECTION, 360 - 360 * (result / 100));
    buffer.append(formatPercent(result)).append(" %");
    pieChart.setResultLabelText(buffer.toString());

  }

  /**
   * Returns false, without touching the chart, when its checkbox is off; for down or error
   * interfaces it also shows a no-data message, clears the label and empties the dataset.
   */
  protected boolean checkData(Integer ifIndex)
  {
    PortPieChart pieChart = (PortPieChart)chartMap.get(ifIndex);
    PiePlot plot = (PiePlot)pieChart.getChart().getPlot();
    if(!pieChart.isCheckBoxSelected())
    {
      return false;
    }
    if(dataSource.isDown(ifIndex))
    {
      plot.setNoDataMessage(AppSettings.getString("down"));
      pieChart.setResultLabelText(null);
      clearPieDataset(plot);
      return false;
    }
    if(dataSource.isWorkError(ifIndex))
    {
      plot.setNoDataMessage(AppSettings.getString("wrongStatus","wrong status"));
      pieChart.setResultLabelText(null);
      clearPieDataset(plot);
      return false;
    }
    return true;
  }

  protected void updateTimeSeriesData(Integer ifIndex, Millisecond period)
  {
    // Down, error and first-count interfaces add no curve point, so the curve has gaps instead of
    // false values.
    if (dataSource.isDown(ifIndex) || dataSource.isWorkError(ifIndex) || dataSource.isFirstCount(
        ifIndex)) {
      return;
    }
    double result = getResult(ifIndex);
    this.curvePane.updateTimeSeriesDataset(ifIndex, period, result);
  }

  protected List getAllTimeSeriesPanes()
  {
    return curvePane.getAllTimeSeriesPanes();
  }

  /**
   * Precision drops as the value grows: 3.456 gives "3.46", 12.345 gives "12.3", and 100.7 is
   * truncated to "100".
   */
  private String formatPercent(double result)
  {
    DecimalFormat format = new DecimalFormat("0.00");
    if(result >= 100)
    {
      return String.valueOf((int)result);
    }
    if(result >= 10)
    {
      format = new DecimalFormat("0.0");
    }
    return String.valueOf(format.format(result));

  }

  /**
   * An empty dataset makes the pie show the plot's no-data message set in checkData.
   */
  private void clearPieDataset(PiePlot plot)
  {
    DefaultPieDataset dataset = (DefaultPieDataset)plot.getDataset();
    for(Iterator iter = dataset.getKeys().iterator(); iter.hasNext();)
    {
      Comparable key = (Comparable)iter.next();
      if(dataset.getIndex(key) != -1)
      {
        dataset.remove(key);
      }
    }
  }

  //process as the different type of chart.
  protected abstract double getResult(Integer ifIndex);

  protected abstract String getTitle();

  //change the button's label in monitor panel.
  public void setWaitStatus(boolean status)
  {
    waiting = status;
  }

  public boolean isWaiting()
  {
    return waiting;
  }

  public void setUpdateStatus(boolean status)
  {
    startUpdate = status;
  }

  public boolean isStartUpdate()
  {
    return startUpdate;
  }

  // lets the select-all and clear-all listeners reach the private helper
  static void setAllCheckBoxStatus(PortUtilChartPanel panel, JComponent parentComponent, boolean status)
  {
    panel.applyCheckBoxStatus(parentComponent, status);
  }

}
