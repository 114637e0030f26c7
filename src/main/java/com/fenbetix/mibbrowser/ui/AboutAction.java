/*
 * Swing action labelled About, with mnemonic A and a 16 by 16 icon. It builds one AboutDialog
 * owned by the given window when constructed, and each time it fires it centres that dialog over
 * its owner and shows it.
 */
package com.fenbetix.mibbrowser.ui;

import com.fenbetix.util.SizedIcon;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Class AboutAction provides an action on about dialog.
 *
 */

class AboutAction extends AbstractAction {
    private AboutDialog aboutDialog = null;

    public AboutAction(Window f) {
        super("About");
        putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_A));
        putValue(SMALL_ICON,
                new SizedIcon(16, 16));
        // Any window that is not a JFrame is cast to JDialog, so other window types fail here with
        // ClassCastException.
        if (f instanceof JFrame)
            aboutDialog = new AboutDialog((JFrame) f);
        else
            aboutDialog = new AboutDialog((JDialog) f);
    }

    public void actionPerformed(ActionEvent e) {
        aboutDialog.setLocationRelativeTo(aboutDialog.getOwner());
        aboutDialog.setVisible(true);
    }
}
