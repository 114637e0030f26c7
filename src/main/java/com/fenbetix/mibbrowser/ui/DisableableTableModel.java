/*
 * Table model that blocks editing of one chosen column and one chosen row, while every other cell
 * stays editable.
 */
package com.fenbetix.mibbrowser.ui;

import com.valnedor.EditableTable;

final class DisableableTableModel extends EditableTable {
	private int disabledColumn;
	private int disabledRow;
	private final MibPropertiesPanel owner;

	public DisableableTableModel(
			final MibPropertiesPanel owner,
			Object[][] data,
			Object[] columnNames) {
		super(data, columnNames);
		this.owner = owner;
		// -1 disables nothing, because no valid row or column index is negative.
		disabledColumn = -1;
		disabledRow = -1;
	}

	public void setColumnDisable(int columnIndex) {
		this.disabledColumn = columnIndex;
	}
	
	public void setRowDisable(int rowIndex) {
		this.disabledRow = rowIndex;
	}

	/**
	 * A cell is locked when either its column or its row matches; for example, disabling column 1
	 * locks cells (0,1) and (5,1).
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		boolean rowEditable = true;
		if (columnIndex == disabledColumn) {
			rowEditable = false;
			return rowEditable;
		}	
		if(rowIndex == disabledRow){
			rowEditable = false;
			return rowEditable;
		}
		return rowEditable;
	}
}
