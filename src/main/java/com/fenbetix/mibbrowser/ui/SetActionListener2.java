package com.fenbetix.mibbrowser.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SetActionListener2 implements ActionListener {
   /**
    * Runs the "set" operation through MibBrowserFrame whenever the bound control fires.
    */
   public void actionPerformed(ActionEvent event) {
      MibBrowserFrame.goAction("set");
   }
}
