package com.fenbetix.mibbrowser.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisposeActionListener2 implements ActionListener
{
    private final SnmpUserDialog dialog;

    DisposeActionListener2(SnmpUserDialog dialog)
    {
        this.dialog = dialog;
    }

    /**
     * Closes the user dialog and frees its window resources.
     */
    public void actionPerformed(ActionEvent e)
    {
        dialog.dispose();
    }
}
