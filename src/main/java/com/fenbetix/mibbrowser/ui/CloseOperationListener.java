/*
 * Ends the owning graph panel's poller when its tab is closed; the mouse event is not used.
 */
package com.fenbetix.mibbrowser.ui;

import com.fenbetix.util.TabCloseListener;

import java.awt.event.MouseEvent;

class CloseOperationListener implements TabCloseListener {
  private final GraphPanel owner;

  CloseOperationListener(GraphPanel owner) {
    this.owner = owner;
  }

  public void closeOperation(MouseEvent event) {
    GraphPanel.getPoller(this.owner).end();
  }
}
