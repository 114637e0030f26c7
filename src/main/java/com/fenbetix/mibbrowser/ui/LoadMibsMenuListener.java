/*
 * Menu handler that calls MibBrowser.loadMib and passes the returned string array to
 * MibBrowser.reFreshTree when the array is non-null or MibBrowser.flag is nonzero; any exception
 * is logged instead of propagating into the event thread.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.fenbetix.util.ErrorLogger;

class LoadMibsMenuListener implements ActionListener
{
    public void actionPerformed(ActionEvent ae)
    {
        try
        {
            String[] result = MibBrowser.loadMib();
            if ((MibBrowser.flag != 0) || (result != null))
            {
                MibBrowser.reFreshTree(result);
            }
        }
        catch (Exception e)
        {
            ErrorLogger.error(e);
        }
    }
}
