/*
 * Handles the save button of an agent properties dialog by checking the address and port, then
 * copying every field of the dialog into its SnmpTarget and closing it. It reads and writes the
 * dialog's package-visible fields directly. The outcome is left in setResult and confirmed for the
 * code that opened the dialog.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.JOptionPane;

import com.fenbetix.util.SnmpTarget;

class ConnectionSaveListener
        implements ActionListener
{
    private final AgentPropertiesDialog connectionDialog;

    ConnectionSaveListener(final AgentPropertiesDialog connectionDialog)
    {
        this.connectionDialog = connectionDialog;
    }

    public void actionPerformed(final ActionEvent actionevent)
    {
        String s = connectionDialog.addressField.getText();
        // An empty address is rejected before any lookup: an error dialog is shown and the dialog
        // stays open for correction.
        if (s.equals(""))
        {
            JOptionPane.showMessageDialog(MibBrowser.getFrame(),
                    "Input Error!\nPlease input address.", "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        try
        {
            // getByName accepts an IP literal or resolves a host name, so an unknown name raises
            // UnknownHostException here; the returned address is not kept.
            InetAddress.getByName(connectionDialog.addressField.getText());
            // An empty or non-numeric port such as "16a" raises NumberFormatException and is
            // reported as a port error.
            Integer.parseInt(connectionDialog.portField.getText());
        }
        catch (UnknownHostException unknownhostexception)
        {
            JOptionPane.showMessageDialog(MibBrowser.getFrame(),
                    "Input Invalid!\nAddress should be a IP address format or domain name.",
                    "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        catch (NumberFormatException numberformatexception)
        {
            JOptionPane.showMessageDialog(MibBrowser.getFrame(),
                    "Input Invalid!\nPort should be an Integer.", "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }

        // A changed port replaces the target with a fresh SnmpTarget built from the address. With
        // the same port (for example 161 before and after), the existing target is updated in
        // place.
        if (connectionDialog.target.getPort() != Integer
                .parseInt(connectionDialog.portField.getText()))
            connectionDialog.target = new SnmpTarget(connectionDialog.addressField.getText());

        // The four password fields are copied out of their char arrays into Strings before being
        // passed to set().
        connectionDialog.setResult = connectionDialog.target.set(connectionDialog.addressField
                .getText(), connectionDialog.portField.getText(),
                connectionDialog.versionCombo.getSelectedItem().toString(), new String(
                        connectionDialog.readCommunityField.getPassword()), new String(
                        connectionDialog.writeCommunityField.getPassword()),
                connectionDialog.userNameField.getText(),
                connectionDialog.authProtocolCombo.getSelectedItem().toString(), new String(
                        connectionDialog.authPasswordField.getPassword()), connectionDialog.privProtocolCombo
                        .getSelectedItem().toString(), new String(
                        connectionDialog.privPasswordField.getPassword()), new String(
                        connectionDialog.contextNameField.getText()));
        // confirmed becomes true only on this path, after set() has returned; every error path
        // returns earlier with it unchanged.
        connectionDialog.confirmed = true;
        connectionDialog.dispose();
    }

}
