package com.fenbetix.mibbrowser.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FindDialogAction implements ActionListener {

    private final SettingsDialog dialog;

    FindDialogAction(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        // Runs the find of its SettingsDialog through the static performFind.
        SettingsDialog.performFind(dialog);

    }
}
