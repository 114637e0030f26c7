/*
 * Runnable that builds a trap sender dialog and shows it when run.
 */
package com.fenbetix.mibbrowser.ui;

class TrapSenderLauncher implements Runnable
{
    TrapSenderLauncher()
    {
    }

    public void run()
    {
        TrapSenderDialog dialog = new TrapSenderDialog();
        dialog.showTrapSender();
    }
}
