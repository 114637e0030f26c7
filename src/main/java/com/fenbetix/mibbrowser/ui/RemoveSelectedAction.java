/*
 * Removes the trap filter dialog's selected source entries. getSelectedIndices gives ascending
 * indices, so subtracting the count already removed finds each element. Example: a selection of 1
 * and 3 removes index 1, then index 3 - 1 = 2. When MibBrowser.flag is not 0, only the first is
 * removed.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RemoveSelectedAction implements ActionListener {
  private final TrapFilterDialog owner;

  RemoveSelectedAction(TrapFilterDialog owner) {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent event) {
    int flag = MibBrowser.flag;
    int[] selectedIndices = TrapFilterDialog.getSourceJList(this.owner).getSelectedIndices();
    int count = selectedIndices.length;

    int index = 0;
    while(index < count) {
      // each removal shifts the later indices down by one
      TrapFilterDialog.getSourceListModel(this.owner).removeElementAt(selectedIndices[index] - index);
      ++index;
      if (flag != 0) {
        break;
      }
    }

  }
}
