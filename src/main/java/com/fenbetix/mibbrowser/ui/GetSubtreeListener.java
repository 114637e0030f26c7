/*
 * Forwards every action event to MibBrowserFrame.goAction with the "getsubtree" command and
 * ignores the event's details.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GetSubtreeListener
        implements ActionListener
{
    public void actionPerformed(final ActionEvent actionevent)
    {
        MibBrowserFrame.goAction("getsubtree");
    }
}
