package com.fenbetix.mibbrowser.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class SnmpUserOkListener implements ActionListener
{
    private final AddTrapReceiverDialog dialog;

    SnmpUserOkListener(AddTrapReceiverDialog dialog)
    {
        this.dialog = dialog;
    }

    /**
     * Input is accepted only when MibBrowser.flag is 0 and both username and engine ID are
     * non-empty. Whitespace-only text counts as non-empty. Otherwise an error is shown and the
     * dialog stays open.
     */
    public void actionPerformed(ActionEvent e)
    {
        int flag = MibBrowser.flag;
        if(flag == 0)
        {
            if(!dialog.usernameField.getText().equals("") && !dialog.engineIdField.getText().equals(""))
            {
                String s = dialog.engineIdField.getText();
                // Only engine IDs with a hex prefix are checked for an even digit count
                boolean hexPrefix = s.startsWith("0x") || s.startsWith("0X");
                // For example, "0xABC" has three digits and is rejected, while "0x0A" passes.
                if(hexPrefix && (s.length() - 2) % 2 != 0)
                {
                    JOptionPane.showMessageDialog(dialog, "Illegal hex string entered in engineID field.", "Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                // changed keeps the receiver's result. ok and dispose happen only after a
                // successful set call.
                dialog.changed = dialog.receiver.set(dialog.usernameField.getText(), dialog.engineIdField.getText(), dialog.authProtocolCombo.getSelectedItem().toString(), new String(dialog.authPasswordField.getPassword()), dialog.privProtocolCombo.getSelectedItem().toString(), new String(dialog.privPasswordField.getPassword()), dialog.securityLevelCombo.getSelectedItem().toString());
                dialog.ok = true;
                dialog.dispose();
                return;
            }
        }
        JOptionPane.showMessageDialog(dialog, "Input Error!\nMust input username and engineID!", "Error", JOptionPane.ERROR_MESSAGE);
    }
}
