/*
 * Queues a ShowFindDialogTask on the Swing event thread through invokeLater, so the action returns
 * before the task runs.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

class LaunchAction implements ActionListener {
  public void actionPerformed(ActionEvent event) {
    SwingUtilities.invokeLater(new ShowFindDialogTask());
  }
}
