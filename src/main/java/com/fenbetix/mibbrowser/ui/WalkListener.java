package com.fenbetix.mibbrowser.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Triggers the frame's "walk" action; the event itself is not used.
 */
class WalkListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
        MibBrowserFrame.goAction("walk");
    }

}
