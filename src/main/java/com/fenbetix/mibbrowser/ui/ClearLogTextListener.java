/*
 * Empties the shared log text area when its menu item fires, by replacing the range from 0 to the
 * current text length with null.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearLogTextListener implements ActionListener {
    private final LogWindow logWindow;

    ClearLogTextListener(LogWindow logWindow) {
        this.logWindow = logWindow;
    }

    public void actionPerformed(ActionEvent e) {
        LogWindow.getLogArea()
                .replaceRange(null,
                        0,
                        LogWindow.getLogArea().getText().length()
                );
    }
}
