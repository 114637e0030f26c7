/*
 * Confirms an UnloadMibDialog in a fixed order: it sets the dialog's ok flag to true, runs its
 * unload, then disposes the dialog.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyAndCloseListener implements ActionListener {
    private final UnloadMibDialog frame;

    ApplyAndCloseListener(UnloadMibDialog frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        UnloadMibDialog.setOk(this.frame, true);
        UnloadMibDialog.invokeUnload(this.frame);
        this.frame.dispose();
    }
}
