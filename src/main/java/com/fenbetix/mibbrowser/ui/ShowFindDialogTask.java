/*
 * Opens a Find dialog over the root node of the MIB tree, centred on the main frame, with modality
 * taken from MibBrowser.isDialog(); any exception is logged rather than thrown.
 */
package com.fenbetix.mibbrowser.ui;

import javax.swing.tree.DefaultMutableTreeNode;

import com.fenbetix.util.ErrorLogger;
import com.valnedor.UiUtils;

class ShowFindDialogTask implements Runnable {
	public void run() {
		try {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)MibBrowserFrame.getTree().getModel().getRoot();
			FindDialog dialog = new FindDialog(MibBrowser.getFrame(), MibBrowser.isDialog(), node);
			UiUtils.centerOnFrame(MibBrowser.getFrame(), dialog);
			dialog.setVisible(true);
		} catch (Exception ex) {
			ErrorLogger.error(ex);
		}
	}
}
