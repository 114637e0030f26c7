package com.fenbetix.mibbrowser.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GetSelectedRowsListener implements ActionListener {
	private final boolean singleSelection;

	GetSelectedRowsListener(boolean singleSelection) {
		this.singleSelection = singleSelection;
	}
	
	/**
	 * In single-selection mode this always does a single get. Otherwise a batch get runs only when
	 * more than one agent row is selected.
	 */
	public void actionPerformed(ActionEvent e) {
		boolean isTRUE = singleSelection;
		int selectedRows = 0;
		if(isTRUE){
			MibBrowserFrame.goAction("get");
			return;
		}
		selectedRows = BrowserMenus.getResultTable().getSelectedRowCount();
		isTRUE = (selectedRows > 1);
		if(isTRUE){
			MibBrowserFrame.performAction("get", true);		
		}else{
			MibBrowserFrame.goAction("get");		
		}
	}
}
