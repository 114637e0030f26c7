/*
 * Updates the MIB table column names before running the "Table View" action through
 * MibBrowserFrame.goAction.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TableViewListener implements ActionListener {

    TableViewListener() {
    }

    public void actionPerformed(ActionEvent actionEvent) {
        MibBrowserFrame.updateMibTableColumnNames();
        MibBrowserFrame.goAction("Table View");
    }
}
