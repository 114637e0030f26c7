/*
 * Asks for a source IP address in an input dialog and appends it to the trap filter dialog's
 * source list unless an equal entry is already there. With MibBrowser.flag 0, input that
 * StringUtil.isEmptyNoSpace reports as empty adds nothing. Nothing checks the text's form.
 */
package com.fenbetix.mibbrowser.ui;

import com.fenbetix.util.AppSettings;
import com.fenbetix.util.StringUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class SourceIpAddAction implements ActionListener {
  private final TrapFilterDialog ipListPanel;

  SourceIpAddAction(TrapFilterDialog ipListPanel) {
    this.ipListPanel = ipListPanel;
  }


  public void actionPerformed(ActionEvent event) {
    int flag = MibBrowser.flag;
    String address = JOptionPane.showInputDialog(AppSettings.getString("Source IP Address: "));
    boolean isEmpty = StringUtil.isEmptyNoSpace(address);
    if (flag != 0 || !isEmpty) {
      int size = TrapFilterDialog.getSourceListModel(this.ipListPanel).getSize();
      // stays true while the address is not yet in the list
      boolean absent = true;
      int index = 0;

      // The scan stops at the first match. An empty list leaves absent true, so the first address
      // is added.
      while (index < size) {
        boolean equal = TrapFilterDialog.getSourceListModel(this.ipListPanel).getElementAt(index).equals(address);
        if (flag != 0) {
          absent = equal;
          break;
        }

        if (equal) {
          absent = false;
          break;
        }

        ++index;
      }

      if (absent) {
        TrapFilterDialog.getSourceListModel(this.ipListPanel).addElement(address);
      }

    }
  }
}
