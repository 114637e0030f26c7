/*
 * Closes an SnmpSetDialog by disposing it, without setting its confirmed field, unlike
 * SnmpSetOkListener.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisposeListener implements ActionListener {
    private final SnmpSetDialog dialog;

    DisposeListener(SnmpSetDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        this.dialog.dispose();
    }
}
