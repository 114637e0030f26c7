/*
 * Queues a TraceRouteDialogRunner with SwingUtilities.invokeLater, so it runs on the event thread
 * after the current event is handled.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

class OpenTraceRouteListener
        implements ActionListener {
    public void actionPerformed(ActionEvent e) {
        SwingUtilities.invokeLater(new TraceRouteDialogRunner());
    }
}
