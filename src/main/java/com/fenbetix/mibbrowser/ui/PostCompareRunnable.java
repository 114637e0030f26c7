package com.fenbetix.mibbrowser.ui;

import java.awt.Rectangle;

import com.valnedor.EditableTable;

/**
 * Runs on the event thread once the compare rows are in the model: it scrolls the result table
 * to the last row and selects it, as after an ordinary operation.
 */
class PostCompareRunnable implements Runnable
{
	private final DeviceCompareTask task;

	PostCompareRunnable(DeviceCompareTask task)
	{
		this.task = task;
	}

	public void run()
	{
		EditableTable table = DeviceCompareTask.getResultTable(task);
		int rows = table.getRowCount();
		if (rows == 0)
		{
			return;
		}
		Rectangle rect = table.getCellRect(rows - 1, 0, true);
		table.scrollRectToVisible(rect);
		table.changeSelection(rows - 1, 0, false, false);
	}
}
