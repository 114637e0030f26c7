/*
 * Shows the selected trap's details once a selection change in the trap table settles; an empty
 * selection clears the detail pane.
 */
package com.fenbetix.mibbrowser.ui;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class TrapSelectionListener implements ListSelectionListener {
	public void valueChanged(ListSelectionEvent e) {
		if (e.getValueIsAdjusting()) {
			return;
		}	
		ListSelectionModel model =
				(ListSelectionModel)e.getSource();

		if(model.isSelectionEmpty()){
			BrowserMenus.getTrapDetailPane().setText("");
			return;
		}
		// With several rows selected, getSelectedRow gives the lowest index.
		int selRow = BrowserMenus.getTrapTable().getSelectedRow();
		BrowserMenus.displayTrap(
				BrowserMenus.getTrapTableModel().getTrap(selRow));
	}
}
