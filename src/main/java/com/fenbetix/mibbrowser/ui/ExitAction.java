/*
 * Menu action that ends the application through MibBrowser.exit, ignoring the event.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExitAction
        implements ActionListener {
    public void actionPerformed(ActionEvent e) {
        MibBrowser.exit();
    }
}
