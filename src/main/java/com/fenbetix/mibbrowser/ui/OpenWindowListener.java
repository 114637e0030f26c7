/*
 * Defers each action to a new OpenWindowTask, run later on the Swing event thread.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

class OpenWindowListener implements ActionListener {
   public void actionPerformed(ActionEvent event) {
      SwingUtilities.invokeLater(new OpenWindowTask());
   }
}
