/*
 * Closable tab pane for result tabs that links each added tab to a close listener through the
 * tab's index.
 */
package com.fenbetix.mibbrowser.ui;

import javax.swing.JComponent;

import com.fenbetix.util.ClosableTabbedPane;
import com.fenbetix.util.TabCloseListener;

public class ResultTabPane extends ClosableTabbedPane {

	public ResultTabPane() {
		super(false, 0);
	}

	public void addTab(String title, JComponent component, TabCloseListener l) {
		this.addTab(title, component);
		// The new tab is last, so its index is the count minus one; for example, the third tab
		// gets index 2.
		Integer tabIndex = new Integer(this.getTabCount() - 1);
		int tabPlacement = this.getTabPlacement();
		this.setLeadingTabIndex(tabPlacement);
		this.addCloseListener(tabIndex, l);
	}

	public void endAllOperation() {
		// Fires close events for every tab except index 0, then stops either the ordinary
		// operation or the device comparison, depending on ResultTableModel._isThreeColumn.
		for (int i = 1; i < this.getTabCount(); i++) {
			this.fireCloseTabEvent(null, i);
		}
		if(!ResultTableModel._isThreeColumn)
		{
			MibBrowserFrame.stopOperation();
			return;
		}
		DeviceCompareAction.stopDeviceCompare();
	}
}
