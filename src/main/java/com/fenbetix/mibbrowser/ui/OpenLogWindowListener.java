/*
 * Opens the log window by queuing a new LogWindow, as a Runnable, on the Swing event thread.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

class OpenLogWindowListener implements ActionListener {
  public void actionPerformed(ActionEvent ev) {
    SwingUtilities.invokeLater(new LogWindow());
  }
}
