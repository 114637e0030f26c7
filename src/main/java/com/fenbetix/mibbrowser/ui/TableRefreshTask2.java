package com.fenbetix.mibbrowser.ui;

/**
 * Wraps a full fireTableDataChanged as a Runnable so callers can schedule it.
 */
class TableRefreshTask2 implements Runnable {
    private final ResultTableModel model;

    TableRefreshTask2(ResultTableModel model) {
        this.model = model;
    }


    public void run() {
        model.fireTableDataChanged();
    }
}
