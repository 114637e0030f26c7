/*
 * Disposes the UnloadMibDialog passed at construction whenever any action event reaches this
 * listener, whatever its source.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisposeActionListener implements ActionListener {
   private final UnloadMibDialog window;

   DisposeActionListener(UnloadMibDialog window) {
      this.window = window;
   }

   public void actionPerformed(ActionEvent event) {
      this.window.dispose();
   }
}
