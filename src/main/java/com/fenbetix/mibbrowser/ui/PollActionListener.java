package com.fenbetix.mibbrowser.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.fenbetix.util.ErrorLogger;

class PollActionListener
        implements ActionListener
{
    PollActionListener()
    {
    }

    /**
     * Runs a poll and logs any exception instead of propagating it to the event thread.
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
