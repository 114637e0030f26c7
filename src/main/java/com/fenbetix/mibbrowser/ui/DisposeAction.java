/*
 * Closes the agent properties dialog by calling dispose on it whenever an action event reaches
 * this listener.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisposeAction implements ActionListener {
   private final AgentPropertiesDialog dialog;

   DisposeAction(AgentPropertiesDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      this.dialog.dispose();
   }
}
