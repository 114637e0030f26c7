/*
 * On an action event, reads the selected row indices of the frame's result table and passes them
 * to the table model's removeRows, so the current selection decides which rows go.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RemoveRowsAction implements ActionListener {
   private final RowController controller;

   RemoveRowsAction(RowController controller) {
      this.controller = controller;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      MibBrowserFrame.getTableModel().removeRows(MibBrowserFrame.getResultTable().getSelectedRows());
   }
}
