/*
 * Puts a FindDialog back into its main layout. It restores the main panel, the standard size and
 * the default button, then lays the dialog out again and redraws it.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RestoreContentPaneListener implements ActionListener {
  private final FindDialog dialog;

  RestoreContentPaneListener(FindDialog dialog) {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent ev) {
    dialog.setContentPane(dialog.mainPanel);

    dialog.setSize(FindDialog.getDialogSize());
    dialog.getRootPane().setDefaultButton(dialog.defaultButton);
    dialog.validate();
    dialog.repaint();
  }
}
