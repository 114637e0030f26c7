package com.fenbetix.mibbrowser.ui;

/**
 * Opens the Trap Receiver window (Tools > Trap Receiver) on the event dispatch thread.
 */
class OpenWindowTask implements Runnable {
   public void run() {
      BrowserMenus.showTrapReceiver();
   }
}
