package com.fenbetix.mibbrowser.ui;

import java.util.Date;

import javax.swing.JOptionPane;

import org.jfree.data.time.Millisecond;
import org.jfree.data.time.TimeSeriesDataItem;

import com.fenbetix.util.ErrorLogger;

/**
 * A thread to poll data
 */
class PollingThread extends Thread {
    /**
     * The pause flag
     */
    private boolean paused = false;

    /**
     * The ending flag
     */
    private boolean ended = false;

    /**
     * The RateCounter array
     */
    private RateCounter counters[];

    /**
     * Interval between two requests
     */
    private long interval = 1000;

    /**
     * Whether in rate mode
     */
    private boolean rate;

    private MibChartPanel dataSource;
    private GraphPanel view; // gui

    /**
     * Constructor, construct a PollingThread object
     */
    public PollingThread(GraphPanel view, MibChartPanel dataSource) {
        this.dataSource = dataSource;
        this.view = view;
    }

    /**
     * Create RateCounters
     */
    private void createCounters(Number[] states) {
        // Counters are sized from the first sample, one per polled value, and reused for every
        // later poll.
        counters = new RateCounter[states.length];

        int i = 0;
        while (i < counters.length) {
            counters[i] = new RateCounter();
            i++;
        }
    }

    /**
     * Convert states to rate data when in rate mode.
     */
    private synchronized Number[] computeRates() {
        MibConnector req = dataSource.getConnector();
        Number[] states = req.getIntValues();

        if (!rate) {
            return states;
        }

        // A poll returning another number of instances starts the counters afresh.
        if (counters == null || counters.length != states.length) {
            createCounters(states);
        }

        // All counters of one poll share this timestamp.
        long t = System.currentTimeMillis();
        int i = 0;
        while (i < counters.length) {
            // Overwrites the polled values in place; on the first poll after the counters are
            // created, each entry becomes null.
            states[i] = counters[i].update(states[i], t);
            i++;
        }

        return states;
    }

    /**
     * Polls the connector until the thread is ended or a request fails.
     */
    public void run() {
        MibConnector req = dataSource.getConnector();
        // end() takes effect only here, so the current poll and its sleep finish first.
        while (!ended) {
            try {
                // A false result from request() or any exception ends the thread for good.
                if (!req.request()) {
                    return;
                }
            } catch (Exception e) {
                ErrorLogger.error(e);
                return;
            }

            String[] names = req.getNames();
            Number[] values = computeRates();

            Date date = new Date();
            StatisticsTableModel model = view.getTableModel();

            int i = 0;
            while (i < names.length) {
                // Every series of one poll gets the same millisecond, taken from date.
                Millisecond t1 = new Millisecond(date);
                String name = names[i];
                // The statistics table skips timed-out polls and null rates, while the chart
                // series still gets the item.
                if (!req.isTimeout() && values[i] != null) {
                    model.update(name, values[i]
                            .doubleValue());
                }

                TimeSeriesDataItem tsdi = new TimeSeriesDataItem(t1,
                        values[i]);
                dataSource.update(name, tsdi);
                i++;
            }

            view.getTableModel().fireTableDataChanged();
            pauseAndSleep();
        }
    }

    /**
     * pause and sleep
     */
    private void pauseAndSleep() {
        try {
            Thread.sleep(interval);
        } catch (InterruptedException e) {
            // An interrupted sleep is reported and polling goes on.
            JOptionPane.showMessageDialog(view.getRootPane().getParent(), e);
        }

        // Waits on this thread's monitor while paused; go() clears the flag and wakes it, end() wakes
        // it to stop. The flag is read under the monitor, so a go() just before the wait is not
        // missed.
        synchronized (this) {
            while (paused && !ended) {
                try {
                    this.wait();
                } catch (InterruptedException e) {
                    JOptionPane.showMessageDialog(view.getRootPane()
                            .getParent(), e);
                }
            }
        }
    }

    /**
     * Sets the interval between two requests; non-positive values are ignored.
     */
    public void setInterval(long interval) {
        // The value is in milliseconds, as it is passed to Thread.sleep.
        if (interval > 0)
            this.interval = interval;
    }

    /**
     * Pauses polling.
     */
    public synchronized void pause() {
        paused = true;
    }

    /**
     * Resumes polling.
     */
    public synchronized void go() {
        paused = false;
        notifyAll();
    }

    /**
     * Stops polling.
     */
    public synchronized void end() {
        ended = true;
        notifyAll();
    }

    /**
     * Whether in rate mode.
     */
    public boolean isRate() {
        return rate;
    }

    /**
     * Sets rate mode; leaving it drops the rate counters.
     */
    public synchronized void setRate(boolean rate) {
        this.rate = rate;
        if (rate) {
            return;
        }
        // Dropping the counters makes the next switch to rate mode start fresh, with null rates on
        // its first poll.
        counters = null;
    }
}
