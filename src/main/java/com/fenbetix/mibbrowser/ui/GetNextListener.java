package com.fenbetix.mibbrowser.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * With singleSelection set, this runs a plain get-next at once. Otherwise it runs the row-wise
 * get-next when more than one agent row is selected.
 */
class GetNextListener implements ActionListener {
    private final boolean singleSelection;

    GetNextListener(boolean singleSelection) {
        this.singleSelection = singleSelection;
    }

    public void actionPerformed(ActionEvent e) {
        int count = this.singleSelection ? 1 : 0;
        if (MibBrowser.flag == 0) {
            if (count != 0) {
                MibBrowserFrame.goAction("getnext");
                return;
            }
            count = BrowserMenus.getResultTable().getSelectedRowCount();
        }
        if (count > 1) {
            // more than one row selected
            MibBrowserFrame.performAction("getnext", true);
            if (MibBrowser.flag == 0)
                return;
        }
        MibBrowserFrame.goAction("getnext");
    } //end of actionPerformed
}
