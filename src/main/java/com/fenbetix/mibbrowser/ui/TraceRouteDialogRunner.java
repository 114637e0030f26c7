/*
 * Builds and shows a Trace Route dialog holding a PingTraceRoutePanel, owned by and centred on the
 * main browser frame. MibBrowser.isDialog() decides whether the dialog is modal. Closing disposes
 * the dialog, and any exception during setup is logged rather than passed to the caller.
 */
package com.fenbetix.mibbrowser.ui;

import com.valnedor.UiUtils;
import com.fenbetix.util.AppSettings;
import com.fenbetix.util.ErrorLogger;

import javax.swing.JDialog;
import javax.swing.WindowConstants;

class TraceRouteDialogRunner implements Runnable {
   public void run() {
      try {
         JDialog dialog = new JDialog(MibBrowser.getFrame(), AppSettings.getString("Trace Route"), MibBrowser.isDialog());
         PingTraceRoutePanel panel = new PingTraceRoutePanel(dialog, "Trace Route");
         dialog.setContentPane(panel);
         dialog.setSize(500, 300);
         dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
         UiUtils.centerOnFrame(MibBrowser.getFrame(), dialog);
         dialog.setVisible(true);
      } catch (Exception e) {
         ErrorLogger.error(e);
      }

   }
}
