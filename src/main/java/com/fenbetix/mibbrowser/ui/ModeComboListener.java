/*
 * Switches the user, auth and priv controls of an OptionsDialog on or off to follow the version
 * combo's selected index, reaching each control through static accessors on OptionsDialog for the
 * owner given at construction. When MibBrowser.flag is 0, index 2 enables the user field, both
 * combos and both password fields, then returns. Any other index disables all five.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ModeComboListener implements ActionListener
{
    private final OptionsDialog owner;

    ModeComboListener(OptionsDialog owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent ae)
    {
        int flag = MibBrowser.flag;
        int index = OptionsDialog.getVersionCombo(owner).getSelectedIndex();
        if (flag == 0)
        {
            if (index == 2)
            {
                OptionsDialog.getUserField(owner).setEnabled(true);
                OptionsDialog.getAuthCombo(owner).setEnabled(true);
                OptionsDialog.getAuthPwdField(owner).setEnabled(true);
                OptionsDialog.getPrivCombo(owner).setEnabled(true);
                OptionsDialog.getPrivPwdField(owner).setEnabled(true);
                if (flag == 0)
                {

                    return;
                }
            }
            OptionsDialog.getUserField(owner).setEnabled(false);
            OptionsDialog.getAuthCombo(owner).setEnabled(false);
            OptionsDialog.getAuthPwdField(owner).setEnabled(false);
            OptionsDialog.getPrivCombo(owner).setEnabled(false);
        }
        // Shared tail that runs after the four disable calls above, so the priv password field is
        // switched off together with the rest.
        OptionsDialog.getPrivPwdField(owner).setEnabled(false);
    }
}
