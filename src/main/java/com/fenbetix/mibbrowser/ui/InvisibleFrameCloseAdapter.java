/*
 * On window close, logs the close, stops the running operation through MibBrowserFrame, and
 * disposes the dialog that MibBrowser reports as current.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

import com.fenbetix.util.ErrorLogger;

class InvisibleFrameCloseAdapter extends WindowAdapter {
  public void windowClosing(WindowEvent ev) {
    ErrorLogger.info("Closing invisible action frame...");
    MibBrowserFrame.stopOperation();

    JDialog sysDialog = MibBrowser.currentSysDialog();

    // When flag is zero and no dialog is current, it returns early so dispose is never called on
    // null.
    if (MibBrowser.flag == 0) {
      if (sysDialog == null)
        return;

      sysDialog = MibBrowser.currentSysDialog();
    }
    sysDialog.dispose();
  }
}
