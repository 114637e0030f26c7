/*
 * Action listener that closes the port color dialog by disposing it whenever the bound button
 * fires.
 */
package com.fenbetix.monitor.chart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseDialogListener
    implements ActionListener {
  private final PortColorDialog dialog;
  CloseDialogListener(PortColorDialog portpane) {
    dialog = portpane;
  }

  public void actionPerformed(ActionEvent e) {
    dialog.dispose();
  }

}
