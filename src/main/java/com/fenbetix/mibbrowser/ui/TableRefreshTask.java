/*
 * Wraps a structure-change notification on a ResultTableModel as a Runnable task.
 */
package com.fenbetix.mibbrowser.ui;

class TableRefreshTask implements Runnable {
  private final ResultTableModel model;

  TableRefreshTask(ResultTableModel model) {
    this.model = model;
  }

  public void run() {
    model.fireTableStructureChanged();
  }
}
