/*
 * Runs a sweep over 127.0.0.* through the Network Discovery panel. It checks the result rows, the
 * Start and Stop states, the status text and closing the dialog, then checks that malformed
 * subnets are refused. The first test polls the table from the test thread every 100 ms for up to
 * about ten seconds, and a model listener records whether any change arrived off the event thread.
 * panel.getThreads shows whether a scan started: the same array before and after Enter means no
 * new threads, and null means none were ever made.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import junit.framework.TestCase;

import com.valnedor.ActionButton;
import com.valnedor.EditableTable;

/**
 * Network Discovery, opened through the listener of its disabled Tools item. It scans only
 * 127.0.0.*.
 */
public class SubnetScanPanelTest extends TestCase
{
    public void testScanListsAnsweringHostsAndStopAndCloseEndIt() throws Exception
    {
        // Called with a null event, the listener opens the dialog, which waitForDialog then finds
        // through the SubnetScanPanel inside it.
        new OpenNetworkDiscoveryListener().actionPerformed(null);
        final JDialog dialog = ToolsTestSupport.waitForDialog(SubnetScanPanel.class, 5000);
        SubnetScanPanel panel = (SubnetScanPanel) dialog.getContentPane();
        final JTextField subnet = (JTextField) ToolsTestSupport.find(panel, JTextField.class, null);
        subnet.setText("127.0.0.*");
        ActionButton start = (ActionButton) ToolsTestSupport.find(panel, ActionButton.class, "Start");
        EditableTable table = SubnetScanPanel.getResultTable(panel);
        // rows reach the table on the event thread only
        final boolean[] offEventThread = new boolean[1];
        table.getModel().addTableModelListener(new TableModelListener()
        {
            public void tableChanged(TableModelEvent e)
            {
                offEventThread[0] |= !SwingUtilities.isEventDispatchThread();
            }
        });
        ToolsTestSupport.click(start);

        for (int i = 0; i < 100 && table.getRowCount() < 3; i++)
        {
            Thread.sleep(100);
        }
        // At least three hosts must answer within the wait.
        assertTrue(table.getRowCount() >= 3);
        assertTrue(String.valueOf(table.getValueAt(0, 0)).startsWith("127.0.0."));
        // the agent on 127.0.0.1:161 (.ci/run) fills that host's system group
        String sysName = null;
        for (int i = 0; i < 100 && sysName == null; i++)
        {
            for (int r = 0; r < table.getRowCount(); r++)
            {
                if ("127.0.0.1".equals(table.getValueAt(r, 0)))
                {
                    sysName = (String) table.getValueAt(r, 5);
                }
            }
            Thread.sleep(100);
        }
        assertTrue(sysName != null && sysName.length() > 0);
        // Start stays disabled while the scan is running.
        assertFalse(start.isEnabled());
        assertFalse(offEventThread[0]);
        // Enter in the subnet field while the scan runs starts no second scan
        PingSweepThread[] threads = panel.getThreads();
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                subnet.postActionEvent();
            }
        });
        // assertSame compares array references, so any new set of threads made by Enter would fail
        // it.
        assertSame(threads, panel.getThreads());

        ToolsTestSupport.click((ActionButton) ToolsTestSupport.find(panel, ActionButton.class, "Stop"));
        for (int i = 0; i < 100 && !start.isEnabled(); i++)
        {
            Thread.sleep(100);
        }
        assertTrue(start.isEnabled());
        JLabel status = (JLabel) ToolsTestSupport.find(SubnetScanPanel.getStatusPanel(panel), JLabel.class, null);
        assertEquals("Stoped. ", status.getText());
        ToolsTestSupport.flush();
        // After a flush, the row count must not change for half a second, so no thread adds rows
        // after Stop.
        int rows = table.getRowCount();
        Thread.sleep(500);
        assertEquals(rows, table.getRowCount());

        javax.swing.SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                // Sending WINDOW_CLOSING on the event thread must dispose the dialog.
                dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
            }
        });
        assertFalse(dialog.isDisplayable());
    }

    public void testSubnetOtherThanFourPartsEndingInStarOrZeroIsRefused() throws Exception
    {
        // Each value fails in a different way: three parts, a part above 255, and a last part that
        // is neither * nor 0.
        String[] bad = {"127.0.0", "127.0.256.*", "127.0.0.5"};
        for (int i = 0; i < bad.length; i++)
        {
            // A bare panel outside any dialog is enough for the check, and its message box is
            // closed through closeMessage.
            SubnetScanPanel panel = new SubnetScanPanel();
            ((JTextField) ToolsTestSupport.find(panel, JTextField.class, null)).setText(bad[i]);
            ToolsTestSupport.click((ActionButton) ToolsTestSupport.find(panel, ActionButton.class, "Start"));
            String message = ToolsTestSupport.closeMessage(5000);
            assertTrue(message, message.startsWith("Please enter a subnet"));
            // A refused subnet must create no threads at all.
            assertNull(panel.getThreads());
        }
    }
}
