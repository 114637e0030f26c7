package com.fenbetix.mibbrowser.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FindDialogAction implements ActionListener {

    private final FindDialog dialog;

    FindDialogAction(FindDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        // Runs the find of its FindDialog through the static performFind.
        FindDialog.performFind(dialog);

    }
}
