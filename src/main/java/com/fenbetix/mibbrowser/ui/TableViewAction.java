/*
 * Action listener that refreshes the MIB table column names before running the "Table View"
 * action.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TableViewAction implements ActionListener
{
    TableViewAction()
    {
    }

    public void actionPerformed(ActionEvent actionEvent)
    {
        MibBrowserFrame.updateMibTableColumnNames();
        MibBrowserFrame.goAction("Table View");
    }
}
