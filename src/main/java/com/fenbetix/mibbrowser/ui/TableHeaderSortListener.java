/*
 * Sorts the trap table model by the column whose header was clicked.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/**
 * Listener to handle sorting of table.
 */
class TableHeaderSortListener extends MouseAdapter {

	private final TrapTableModel sorter;

	private TableHeaderSortListener(TrapTableModel sorter) {
		this.sorter = sorter;
	}

	public void mouseClicked(MouseEvent e) {
		JTableHeader h = (JTableHeader) e.getSource();
		TableColumnModel columnModel = h.getColumnModel();
		// The click's x gives the view column, which is mapped to its model index because the user
		// may have reordered the columns.
		int viewColumn = columnModel.getColumnIndexAtX(e.getX());
		int column = columnModel.getColumn(viewColumn).getModelIndex();
		if (column != -1) {
			sorter.sort(column);
		}
	}

}
