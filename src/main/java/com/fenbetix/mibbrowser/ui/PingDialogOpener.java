/*
 * Builds and shows a new ping dialog each time it runs. The dialog holds a PingTraceRoutePanel in
 * "Ping" mode, is 500 by 300 pixels and is centred on the main frame; errors are logged.
 */
package com.fenbetix.mibbrowser.ui;

import javax.swing.JDialog;
import javax.swing.WindowConstants;

import com.valnedor.UiUtils;
import com.fenbetix.util.AppSettings;
import com.fenbetix.util.ErrorLogger;

class PingDialogOpener implements Runnable {
    public void run() {
        try {
            JDialog dialog = new JDialog(MibBrowser.getFrame(), AppSettings.getString("Ping"), MibBrowser
                    .isDialog());
            PingTraceRoutePanel pingPanel = new PingTraceRoutePanel(
                    dialog, "Ping");
            dialog.setContentPane(pingPanel);
            dialog.setSize(500, 300);

            // Disposed on close, since each run creates a fresh dialog rather than reusing one.
            dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            UiUtils.centerOnFrame(MibBrowser.getFrame(), dialog);
            dialog.setVisible(true);
        } catch (Exception e) {
            ErrorLogger.error(e);
        }// end catch

    }
}
