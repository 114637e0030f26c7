/*
 * Tab close handler: a mouse close on the monitor tab sends the "End" command to its MonitorPanel;
 * the mouse event's details are not read.
 */
package com.fenbetix.monitor.chart;

import com.fenbetix.util.TabCloseListener;

import java.awt.event.MouseEvent;

class CloseMouseListener
    implements TabCloseListener {
  private final MonitorPanel monitorPanel;
  CloseMouseListener(MonitorPanel jpanel) {
    monitorPanel = jpanel;
  }

  public void closeOperation(MouseEvent e) {
    MonitorPanel.invokeHandleCommand(monitorPanel, "End");

  }

}
