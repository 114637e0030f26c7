/*
 * Runnable that starts the trap receiver through BrowserMenus, passing it the component held by
 * the given start listener.
 */
package com.fenbetix.mibbrowser.ui;

class TrapReceiverStarter implements Runnable {
   private final StartTrapReceiverListener listener;

   TrapReceiverStarter(StartTrapReceiverListener listener) {
      this.listener = listener;
   }

   @Override
   public void run() {
      BrowserMenus.startTrapReceiver(StartTrapReceiverListener.getComponent(this.listener));
   }
}
