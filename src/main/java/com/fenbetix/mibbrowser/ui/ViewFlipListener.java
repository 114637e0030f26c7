/*
 * Toggles an SnmpTablePanel between its views. The current scroll pane is captured before flip(),
 * so recreateTable receives the pane that was in use before the switch.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

class ViewFlipListener implements ActionListener
{
    JPanel panel;
    SnmpTablePanel flipper;
    public ViewFlipListener(JPanel panel,SnmpTablePanel flipper)
    {
        this.panel=panel;
        this.flipper=flipper;
    }
    public void actionPerformed(ActionEvent actionevent)
    {
        JScrollPane currentScrollPane = flipper.getCurrentScroll();
        flipper.flip();
        flipper.recreateTable(currentScrollPane);
    }

}
