/*
 * Closes the device comparison dialog held by the given CompareDevicesPanel, after first clearing
 * the comparing state in DeviceCompareTask.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CompareCloseListener implements ActionListener {

    private CompareDevicesPanel _deviceView;

    public CompareCloseListener(CompareDevicesPanel deviceView) {
        _deviceView = deviceView;
    }

    public void actionPerformed(ActionEvent e) {
        DeviceCompareTask.setComparing(false);
        _deviceView.getDeviceCompareDialog().dispose();
    }
}
