/*
 * Swing action, shown with a given name and icon, that disposes the dialog passed at construction
 * whenever it fires.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JDialog;

class CloseDialogAction
        extends AbstractAction
{
    private final JDialog dialog;

    CloseDialogAction(final JDialog dialog, final String name,
                              final Icon icon)
    {
        super(name, icon);
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        dialog.dispose();
    }
}
