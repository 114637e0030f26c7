/*
 * Stop handler: outside three-column compare mode it stops the general operation, otherwise the
 * device comparison; a nonzero MibBrowser.flag does both. Exceptions are only logged.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.fenbetix.util.ErrorLogger;

class StopCompareListener implements ActionListener {
  public void actionPerformed(ActionEvent e){
    try{
		if (MibBrowser.flag != 0 || (ResultTableModel._isThreeColumn == false)){
		MibBrowserFrame.stopOperation();
		if (MibBrowser.flag != 0)
			DeviceCompareAction.stopDeviceCompare();
    }
	else{
		DeviceCompareAction.stopDeviceCompare();
	}
	}
	catch(Exception ex){
		ErrorLogger.error(ex);
	}
  }
}
