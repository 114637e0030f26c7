/*
 * Clears every entry from the trap filter dialog's source list model with one removeAllElements
 * call.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RemoveAllAction implements ActionListener {
  private final TrapFilterDialog owner;

  RemoveAllAction(TrapFilterDialog owner) {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent event) {
    TrapFilterDialog.getSourceListModel(this.owner).removeAllElements();
  }
}
