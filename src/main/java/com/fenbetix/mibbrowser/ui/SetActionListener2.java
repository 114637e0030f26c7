package com.fenbetix.mibbrowser.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SetActionListener2 implements ActionListener {
   /**
    * Runs the "set" operation through MibBrowser2 whenever the bound control fires.
    */
   public void actionPerformed(ActionEvent event) {
      MibBrowser2.goAction("set");
   }
}
