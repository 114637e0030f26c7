package com.fenbetix.mibbrowser.ui;

/**
 * Starts the trap receiver on the component held by the listener.
 */
class TrapReceiverStarter implements Runnable {
   private final ComponentRepaintListener receiver;

   TrapReceiverStarter(ComponentRepaintListener receiver) {
      this.receiver = receiver;
   }

   @Override
   public void run() {
      BrowserMenus.startTrapReceiver(ComponentRepaintListener.getComponent(this.receiver));
   }
}
