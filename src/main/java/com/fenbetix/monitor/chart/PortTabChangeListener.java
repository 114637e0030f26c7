/*
 * Keeps the monitor window in step with the selected tab. When a port chart tab is chosen, it
 * moves the single shared pie chart panel into that tab, refreshes each interface's pie from
 * current data, marks the tab as updating, retitles the pie panel and sets the pause button to
 * match the tab's waiting flag. Then, on every tab change, it rebinds the add-monitor button to
 * the listener whose position matches the selected tab index, or disables the button when there is
 * none.
 */
package com.fenbetix.monitor.chart;

import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class PortTabChangeListener
  implements ChangeListener
{
  private final PortPieChartPanel pieChartPane;
  private final MonitorPanel monitorPanel;
  PortTabChangeListener(MonitorPanel jpanel, PortPieChartPanel chartpanel)
  {
    monitorPanel = jpanel;
    pieChartPane = chartpanel;
  }

  public void stateChanged(ChangeEvent e)
  {
    if(MonitorPanel.getTabbedPane(monitorPanel).getSelectedComponent() instanceof PortUtilChartPanel)
    {
      PortUtilChartPanel chartPane = (PortUtilChartPanel)MonitorPanel.getTabbedPane(monitorPanel).getSelectedComponent();
      List list = MonitorPanel.getDataSource(monitorPanel).getIfIndex2CheckerMapKeys();
      // One pie panel is shared by all tabs; adding it here takes it out of its previous Swing
      // parent.
      chartPane.addPortPieChartComponent(pieChartPane);
      int count = list.size();
      // Refreshes each interface index that has a checker, so the pie values match the newly shown
      // tab's metric.
      for(int i = 0; i < count; i++)
      {
        chartPane.updatePieDataset((Integer)list.get(i));
      }
      chartPane.setUpdateStatus(true);
      pieChartPane.setPortPieChartPaneTitle(chartPane.getTitle());
      // A tab in the waiting state offers "continue"; a running tab offers "pause".
      if(chartPane.isWaiting())
      {
        MonitorPanel.invokeConfigureButton(monitorPanel, MonitorPanel.getPauseButton(monitorPanel), MonitorPanel.getContinueText(), MonitorPanel.getContinueIcon());
      }
      else
      {
        MonitorPanel.invokeConfigureButton(monitorPanel, MonitorPanel.getPauseButton(monitorPanel), MonitorPanel.getPauseText(), MonitorPanel.getPauseIcon());
      }
    }
    int selectedIndex = MonitorPanel.getTabbedPane(monitorPanel).getSelectedIndex();
    if(MonitorPanel.getAddMonitorButton(monitorPanel) != null)
    {
      // Detaches listeners from the add-monitor button so the previous tab's action does not also
      // run.
      for(int i = 0; i < MonitorPanel.getAddMonitorButton(monitorPanel).getActionListeners().length; i++)
      {
        MonitorPanel.getAddMonitorButton(monitorPanel).removeActionListener(MonitorPanel.getAddMonitorButton(monitorPanel).getActionListeners()[i]);
      }
      // Add-monitor listeners are indexed by tab position; tabs past the end of that array leave
      // the button disabled.
      if(selectedIndex < MonitorPanel.getAddMonitorListeners(monitorPanel).length)
      {
        MonitorPanel.getAddMonitorButton(monitorPanel).setEnabled(true);
        MonitorPanel.getAddMonitorButton(monitorPanel).addActionListener(MonitorPanel.getAddMonitorListeners(monitorPanel)[selectedIndex]);
      }
      else
      {
        MonitorPanel.getAddMonitorButton(monitorPanel).setEnabled(false);
      }
    }
  }

}
