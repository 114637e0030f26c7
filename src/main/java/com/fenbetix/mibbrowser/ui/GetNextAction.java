/*
 * Runs a getnext. With ignoreSelection set and MibBrowser.flag 0, it goes straight to
 * MibBrowserFrame.goAction. Otherwise, when more than one result-table row is selected, it calls
 * performAction("getnext", true), which with flag 0 replaces goAction. With one row or none
 * selected, it uses goAction.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GetNextAction implements ActionListener {
  private final boolean ignoreSelection;

  GetNextAction(boolean ignoreSelection) {
    this.ignoreSelection = ignoreSelection;
  }

  public void actionPerformed(ActionEvent event) {
    int flag = MibBrowser.flag;
    if (flag == 0 && this.ignoreSelection) {
      MibBrowserFrame.goAction("getnext");
      return;
    }

    int selectedRows = BrowserMenus.getResultTable().getSelectedRowCount();
    if (selectedRows > 1) {
      MibBrowserFrame.performAction("getnext", true);
      if (flag == 0) {
        return;
      }
    }

    MibBrowserFrame.goAction("getnext");
  }
}
