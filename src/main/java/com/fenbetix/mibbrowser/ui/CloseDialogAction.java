package com.fenbetix.mibbrowser.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class CloseDialogAction
        extends AbstractAction
{
    private final Dialog2 dialog;

    CloseDialogAction(final Dialog2 dialog, final String name,
                              final Icon icon)
    {
        super(name, icon);
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        // Disposes the window that Dialog2.getDialog returns for the dialog given at construction.
        Dialog2.getDialog(dialog).dispose();
    }
}
