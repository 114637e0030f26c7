/*
 * Thread that sleeps intervalSeconds seconds and then queues its TableRefresher on the Swing event
 * thread. With MibBrowser.flag 0 this repeats until end() sets stopped or isOk returns false. Both
 * are checked only around each sleep, so end() called during a sleep still lets one more refresh
 * be queued.
 */
package com.fenbetix.mibbrowser.ui;

import javax.swing.SwingUtilities;

class PeriodicTask extends Thread {
  TableRefresher task;
  int intervalSeconds;
  boolean stopped = false;

  public PeriodicTask(int intervalSeconds, TableRefresher task) {
    this.intervalSeconds = intervalSeconds;
    this.task = task;
  }

  public void run() {
    int flag = MibBrowser.flag;

    while(true) {
      if (!this.stopped) {
        try {
          // An interrupt only prints the trace and cuts the wait short; the refresh check still
          // follows.
          Thread.sleep(this.intervalSeconds * 1000);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }

        TableRefresher refresher = this.task;
        if (flag == 0) {
          if (!refresher.isOk()) {
            this.stopped = true;
            break;
          }

          refresher = this.task;
        }

        SwingUtilities.invokeLater(refresher);
        if (flag == 0) {
          continue;
        }
      }
      break;
    }

  }

  public void end() {
    this.stopped = true;
  }
}
