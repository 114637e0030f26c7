/*
 * Tab close callback that ends every session of the SnmpTablePanel it was given when that tab is
 * closed.
 */
package com.fenbetix.mibbrowser.ui;

import com.fenbetix.util.TabCloseListener;

import java.awt.event.MouseEvent;

class SessionCloseListener implements TabCloseListener {
    private final SnmpTablePanel panel;

    SessionCloseListener(SnmpTablePanel panel) {
        this.panel = panel;
    }


    public void closeOperation(MouseEvent e) {
        panel.endAllSessions();
    }
}
