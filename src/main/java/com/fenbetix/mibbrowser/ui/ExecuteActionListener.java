package com.fenbetix.mibbrowser.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExecuteActionListener implements ActionListener {
   /**
    * Opens the Find dialog on the selected subtree on any action event, whatever its source.
    */
   public void actionPerformed(ActionEvent event) {
      BrowserMenus.openFindDialog();
   }
}
