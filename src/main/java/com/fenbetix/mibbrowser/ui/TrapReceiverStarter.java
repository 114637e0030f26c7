package com.fenbetix.mibbrowser.ui;

/**
 * Starts the trap receiver on the component held by the listener.
 */
class TrapReceiverStarter implements Runnable {
   private final ComponentRepaintListener listener;

   TrapReceiverStarter(ComponentRepaintListener listener) {
      this.listener = listener;
   }

   @Override
   public void run() {
      BrowserMenus.startTrapReceiver(ComponentRepaintListener.getComponent(this.listener));
   }
}
