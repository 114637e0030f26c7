/*
 * Opens the help page under the application's home URI in a browser when the action fires and logs
 * the press; any failure is logged instead of propagated. The owner passed to the package
 * constructor is not stored.
 */
package com.fenbetix.mibbrowser.ui;

import com.valnedor.ControlPanel;
import com.fenbetix.util.LaunchBrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.fenbetix.util.AppSettings;
import com.fenbetix.util.ErrorLogger;

class HelpActionListener implements ActionListener {
    private HelpActionListener() {}

    public void actionPerformed(ActionEvent e) {
	    try {
		  LaunchBrowser.openURL(AppSettings.getAppHomeURI().toString()+"/docs/help.html");
          ErrorLogger.info("help button pressed");
	    }
	    catch(Exception ex) {
		  ErrorLogger.error(ex);
	    }
	}

    HelpActionListener(ControlPanel owner) {
        this();
    }
}
