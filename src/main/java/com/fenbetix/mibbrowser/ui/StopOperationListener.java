/*
 * Stops whichever operation is running: a device comparison when ResultTableModel._isThreeColumn
 * is set, otherwise the frame's current operation. Any exception is logged with its message
 * instead of reaching the event thread.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.fenbetix.util.ErrorLogger;

class StopOperationListener
        implements ActionListener
{
    StopOperationListener()
    {
    }

    public void actionPerformed(final ActionEvent e)
    {
        try
        {
            if (!ResultTableModel._isThreeColumn)
            {
                MibBrowserFrame.stopOperation();
                return;
            }
            DeviceCompareAction.stopDeviceCompare();
        }
        catch (Exception exception)
        {
            ErrorLogger.error(exception.getMessage(), exception);
        }
    }
}
