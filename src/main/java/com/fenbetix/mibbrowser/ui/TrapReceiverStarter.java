package com.fenbetix.mibbrowser.ui;

/**
 * Starts the trap receiver on the component held by the listener.
 */
class TrapReceiverStarter implements Runnable {
   private final StartTrapReceiverListener receiver;

   TrapReceiverStarter(StartTrapReceiverListener receiver) {
      this.receiver = receiver;
   }

   @Override
   public void run() {
      BrowserMenus.startTrapReceiver(StartTrapReceiverListener.getComponent(this.receiver));
   }
}
