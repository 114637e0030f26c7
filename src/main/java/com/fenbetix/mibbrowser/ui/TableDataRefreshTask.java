/*
 * Runnable that, when run, tells the given result model that all of its data changed.
 */
package com.fenbetix.mibbrowser.ui;

class TableDataRefreshTask implements Runnable {
    private final ResultTableModel model;

    TableDataRefreshTask(ResultTableModel model) {
        this.model = model;
    }


    public void run() {
        model.fireTableDataChanged();
    }
}
