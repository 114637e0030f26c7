/*
 * Runs the "getsubtree" action through MibBrowserFrame.goAction whenever the action fires.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GetSubtreeListener2 implements ActionListener {
    public void actionPerformed(ActionEvent e) {
        MibBrowserFrame.goAction("getsubtree");
    }

}
