/*
 * Forwards the action to the owning MibTreeRootNode's find method and keeps no other state.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FindListener implements ActionListener {
    private final MibTreeRootNode owner;

    FindListener(MibTreeRootNode owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        this.owner.find();
    }
}
