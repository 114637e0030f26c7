/*
 * Forwards the action to the owning MibTreeRootNode's loadMib method; the listener keeps only that
 * owner reference.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LoadMibListener implements ActionListener {
    private final MibTreeRootNode owner;

    LoadMibListener(MibTreeRootNode owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        this.owner.loadMib();
    }
}
