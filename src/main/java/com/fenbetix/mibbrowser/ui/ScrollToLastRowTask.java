/*
 * After an SNMP action, scrolls the target's result table to its last row and selects that row for
 * get, getnext, walk and getsubtree. Every path clears the shared action flag and the operation
 * name.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.Rectangle;

class ScrollToLastRowTask implements Runnable {
	private final SnmpActionThread target;

	ScrollToLastRowTask(SnmpActionThread target) {
		this.target = target;
	}

	public void run() {
		if (!target.operation.equals("get") && !target.operation.equals("getnext") 
				&& !target.operation.equals("walk") && !target.operation.equals("getsubtree")) {
			// Other operations only reset the shared flags and do not scroll.
			SnmpActionThread._isSnmpAction = false;
			SnmpActionThread._actionOperation = "";
			return;
		}
		
		int rows = SnmpActionThread.getTableOf(target).getRowCount();
		Rectangle rect = SnmpActionThread.getTableOf(target).getCellRect(rows - 1, 0, true);
		SnmpActionThread.getTableOf(target).scrollRectToVisible(rect);
		SnmpActionThread.getTableOf(target).changeSelection(rows - 1, 0, false, false);
		SnmpActionThread._actionOperation = "";
		SnmpActionThread._isSnmpAction = false;
	}
}
