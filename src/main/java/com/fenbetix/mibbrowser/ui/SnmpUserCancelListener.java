/*
 * Cancel-button handler that disposes the AddTrapReceiverDialog it was built with, without reading
 * any of the dialog's fields.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SnmpUserCancelListener implements ActionListener
{
    private final AddTrapReceiverDialog dialog;

    SnmpUserCancelListener(AddTrapReceiverDialog dialog)
    {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e)
    {
        dialog.dispose();
    }
}
