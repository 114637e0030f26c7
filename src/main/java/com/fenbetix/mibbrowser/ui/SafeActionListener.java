/*
 * Action listener that opens the options dialog through BrowserMenus and logs any exception with
 * ErrorLogger instead of letting it propagate.
 */
package com.fenbetix.mibbrowser.ui;

import com.fenbetix.util.ErrorLogger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SafeActionListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
        try {
            BrowserMenus.openOptionsDialog();
        } catch (Exception ex) {
            ErrorLogger.error(ex);
        }
    }
}
