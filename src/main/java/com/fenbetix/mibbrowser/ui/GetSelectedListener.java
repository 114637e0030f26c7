/*
 * Runs a get. In single-selection mode, or when at most one result row is selected, it goes
 * through goAction. With more than one selected row it goes through performAction with the flag
 * set to true.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GetSelectedListener implements ActionListener {
	private final boolean singleSelection;

	GetSelectedListener(boolean singleSelection) {
		this.singleSelection = singleSelection;
	}
	
	public void actionPerformed(ActionEvent e) {
		int selectedRows = 0;
		if(singleSelection){
			MibBrowserFrame.goAction("get");
			return;
		}
		selectedRows = BrowserMenus.getResultTable().getSelectedRowCount();
		if(selectedRows > 1){
			MibBrowserFrame.performAction("get", true);		
		}else{
			MibBrowserFrame.goAction("get");		
		}
	}
}
