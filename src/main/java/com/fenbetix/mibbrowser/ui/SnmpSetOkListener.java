/*
 * With MibBrowser.flag at 0, input rejected by SnmpSetDialog.checkInput keeps the dialog open, and
 * accepted input sets confirmed before the dialog is disposed.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SnmpSetOkListener implements ActionListener {
    private final SnmpSetDialog dialog;

    SnmpSetOkListener(SnmpSetDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        if (MibBrowser.flag == 0) {
            if (!SnmpSetDialog.checkInput(this.dialog))
                return;
            this.dialog.confirmed = true;
        }
        this.dialog.dispose();
    }
}
