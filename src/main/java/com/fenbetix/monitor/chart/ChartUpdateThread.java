package com.fenbetix.monitor.chart;

import java.util.Date;
import java.util.List;

import javax.swing.SwingUtilities;

import org.jfree.data.time.Millisecond;

import com.fenbetix.util.ErrorLogger;

/**
 * Reads the agent again every PortUtilConfig interval and hands each port's new values to the
 * panel's pies and curves, on the event thread. It runs until endUpdate, then closes the data's
 * session.
 */
class ChartUpdateThread extends Thread
{
    private final MonitorPanel panel;
    private final ChartData data;
    private volatile boolean ended = false;

    ChartUpdateThread(MonitorPanel panel, ChartData data)
    {
        this.panel = panel;
        this.data = data;
    }

    public void run()
    {
        while (!ended)
        {
            try
            {
                Thread.sleep(PortUtilConfig.getPortUtilInterval() * 1000L);
            }
            catch (InterruptedException e)
            {
                // endUpdate wakes the thread
            }
            if (ended)
            {
                break;
            }
            // One failed cycle is logged and the next one tries again.
            try
            {
                data.refresh();
                SwingUtilities.invokeAndWait(new ChartUpdate(panel, data, new Millisecond(new Date())));
            }
            catch (Exception e)
            {
                ErrorLogger.error(e);
            }
        }
        data.close();
    }

    public void endUpdate()
    {
        ended = true;
        interrupt();
    }

    /**
     * One point for every port, all with the same time.
     */
    static class ChartUpdate implements Runnable
    {
        private final MonitorPanel panel;
        private final ChartData data;
        private final Millisecond time;

        ChartUpdate(MonitorPanel panel, ChartData data, Millisecond time)
        {
            this.panel = panel;
            this.data = data;
            this.time = time;
        }

        public void run()
        {
            List keys = data.getIfIndex2CheckerMapKeys();
            for (int i = 0; i < keys.size(); i++)
            {
                panel.updateAllPieAndXYChartData((Integer) keys.get(i), time);
            }
        }
    }
}
