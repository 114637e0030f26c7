/*
 * Opens an UnloadMibDialog over the main frame on each action, and logs any exception from
 * creating or showing it instead of throwing it.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.fenbetix.util.ErrorLogger;

class OpenDialogListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
        try {
            new UnloadMibDialog(MibBrowser.getFrame()).setVisible(true);
        } catch (Exception ex) {
        	ErrorLogger.error(ex);

        }
    }
}
