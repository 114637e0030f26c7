package com.fenbetix.mibbrowser.ui;

import com.fenbetix.util.TabCloseListener;

import java.awt.event.MouseEvent;

class SessionCloseListener implements TabCloseListener {
    private final SnmpTablePanel session;

    SessionCloseListener(SnmpTablePanel session) {
        this.session = session;
    }


    /**
     * Closing the tab ends every session held by its table panel.
     */
    public void closeOperation(MouseEvent e) {
        session.endAllSessions();
    }
}
