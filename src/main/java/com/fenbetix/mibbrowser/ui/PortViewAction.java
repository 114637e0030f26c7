/*
 * Menu action listener that opens the port view through BrowserMenus.doPortView.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PortViewAction implements ActionListener
{
    PortViewAction()
    {
    }

    public void actionPerformed(ActionEvent actionEvent)
    {
        BrowserMenus.doPortView();
    }
}
