package com.fenbetix.mibbrowser.ui;

import javax.swing.JDialog;

import com.fenbetix.util.AppSettings;
import com.fenbetix.util.ErrorLogger;
import com.valnedor.UiUtils;

class NetworkDiscoveryDialogTask implements Runnable {
	public void run() {
		try {
			// Whether the dialog is modal comes from MibBrowser.isDialog(). The close listener
			// receives both the panel and the dialog.
			JDialog dialog = new JDialog(MibBrowser.getFrame(),
					AppSettings.getString("Network Discovery"),
					MibBrowser.isDialog());
			SubnetScanPanel panel = new SubnetScanPanel();
			dialog.setContentPane(panel);
			dialog.setSize(600, 400);
			dialog.addWindowListener(new DialogCloseListener(this, panel, dialog));
			UiUtils.centerOnFrame(MibBrowser.getFrame(), dialog);
			dialog.setVisible(true);
		} catch (Exception ex) {
			ErrorLogger.error(ex);
		}
	}
}
