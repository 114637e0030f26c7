package com.fenbetix.mibbrowser.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.fenbetix.util.ErrorLogger;

class RawDataListener
        implements ActionListener
{
    RawDataListener()
    {
    }

    /**
     * Shows the raw data dialog and logs any exception instead of propagating it to the event
     * thread.
     */
    public void actionPerformed(ActionEvent actionevent)
    {
        try
        {
            MibBrowserFrame.displayResultDialog();
            return;
        }
        catch (Exception exception)
        {
            ErrorLogger.error(exception);
        }
    }
}
