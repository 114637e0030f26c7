/*
 * Reads the agent off the event thread by building a ChartData, then picks one of two event-thread
 * tasks: MonitorStart when ports were found, or MonitorError with a message chosen by which
 * exception ended the read. MonitorStart passes the data to MonitorPanel.startMonitor and falls
 * back to MonitorError if that throws, so the panel ends with either running charts or an error
 * text.
 */
package com.fenbetix.monitor.chart;

import java.io.IOException;

import javax.swing.SwingUtilities;

import com.fenbetix.snmp.SnmpTimeoutException;
import com.fenbetix.util.AppSettings;
import com.fenbetix.util.ErrorLogger;
import com.fenbetix.util.SnmpTarget;

/**
 * Reads the agent's ports for a new MonitorPanel off the event thread, then builds the panel's
 * tabs and starts its updates. On failure the panel shows the Port View error text instead.
 */
class MonitorInitThread extends Thread
{
    private final MonitorPanel panel;
    private final SnmpTarget node;

    MonitorInitThread(MonitorPanel panel, SnmpTarget node)
    {
        this.panel = panel;
        this.node = node;
    }

    public void run()
    {
        String message;
        try
        {
            // The constructor does the agent reads; a timeout, an IOException and any other
            // exception each lead to their own message below.
            ChartData data = new ChartData(node);
            // The pie grid cannot be laid out for a device without ports.
            if (data.getIfIndex2CheckerMapKeys().size() > 0)
            {
                // invokeAndWait blocks this thread until startMonitor has run, and the return
                // skips the error path; the data is not closed here because the started panel goes
                // on using it.
                SwingUtilities.invokeAndWait(new MonitorStart(panel, data));
                return;
            }
            // Nothing else will use a portless ChartData, so its session is closed before the
            // message is shown.
            data.close();
            message = AppSettings.getString("NoDataAvailable", AppSettings.NO_DATA_AVAILABLE);
        }
        catch (SnmpTimeoutException e)
        {
            message = AppSettings.getString("TimeoutError", "Time out occurred.");
        }
        catch (IOException e)
        {
            // IOException is reported as a permission problem, not as missing data.
            message = AppSettings.getString("OperationNotPermitted", "Operation not permitted. ");
        }
        catch (Exception e)
        {
            // Only the unexpected exceptions are logged; timeouts and IO failures just become
            // messages.
            ErrorLogger.error(e);
            message = AppSettings.getString("NoDataAvailable", AppSettings.NO_DATA_AVAILABLE);
        }
        // invokeLater suffices because this thread has nothing left to do after the message is
        // queued.
        SwingUtilities.invokeLater(new MonitorError(panel, message));
    }

    static class MonitorStart implements Runnable
    {
        private final MonitorPanel panel;
        private final ChartData data;

        MonitorStart(MonitorPanel panel, ChartData data)
        {
            this.panel = panel;
            this.data = data;
        }

        public void run()
        {
            try
            {
                MonitorPanel.startMonitor(panel, data);
            }
            catch (Exception e)
            {
                ErrorLogger.error(e);
                // Already on the event thread, so the error task runs directly; it shows the
                // constant itself, not the AppSettings lookup used in the worker.
                new MonitorError(panel, AppSettings.NO_DATA_AVAILABLE).run();
            }
        }
    }

    static class MonitorError implements Runnable
    {
        private final MonitorPanel panel;
        private final String message;

        MonitorError(MonitorPanel panel, String message)
        {
            this.panel = panel;
            this.message = message;
        }

        public void run()
        {
            AppSettings.showErrorMessage(panel, message);
            // Revalidate so the layout takes in the newly shown message.
            panel.revalidate();
        }
    }
}
