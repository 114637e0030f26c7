package com.fenbetix.mibbrowser.ui;

import javax.swing.tree.DefaultMutableTreeNode;

import com.fenbetix.util.ErrorLogger;
import com.valnedor.UiUtils;

class ShowTreeDialogTask implements Runnable {
	public void run() {
		try {
			// Assumes the tree root is a DefaultMutableTreeNode. A cast or construction failure is
			// logged and the dialog is not shown.
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)MibBrowserFrame.getTree().getModel().getRoot();
			SettingsDialog settingsDialog = new SettingsDialog(MibBrowser.getFrame(), MibBrowser.isDialog(), node);
			UiUtils.centerOnFrame(MibBrowser.getFrame(), settingsDialog);
			settingsDialog.setVisible(true);
		} catch (Exception ex) {
			ErrorLogger.error(ex);
		}
	}
}
