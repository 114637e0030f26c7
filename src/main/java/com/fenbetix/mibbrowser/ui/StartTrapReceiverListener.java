/*
 * Defers starting the trap receiver: each action posts a TrapReceiverStarter to the Swing event
 * queue, where it runs after the current event completes. The static getComponent accessor exposes
 * the stored component to package classes that hold the listener.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

class StartTrapReceiverListener
        implements ActionListener
{
    private final Component component;

    StartTrapReceiverListener(final Component component)
    {
        this.component = component;
    }

    public void actionPerformed(final ActionEvent actionevent)
    {
        SwingUtilities.invokeLater(new TrapReceiverStarter(this));
    }

    static Component getComponent(
          final StartTrapReceiverListener listener)
    {
        return listener.component;
    }
}
