package com.fenbetix.mibbrowser.ui;

import static com.fenbetix.mibbrowser.ui.BrowserConfigFixture.TRAP_PORT;
import static com.fenbetix.mibbrowser.ui.BrowserConfigFixture.button;
import static com.fenbetix.mibbrowser.ui.BrowserConfigFixture.menu;
import static com.fenbetix.mibbrowser.ui.BrowserConfigFixture.select;
import static com.fenbetix.mibbrowser.ui.BrowserConfigFixture.run;
import static com.fenbetix.mibbrowser.ui.BrowserConfigFixture.setText;
import static com.fenbetix.mibbrowser.ui.BrowserConfigFixture.useConfig;
import static com.fenbetix.mibbrowser.ui.BrowserConfigFixture.waitFor;
import static com.fenbetix.mibbrowser.ui.ToolsTestSupport.click;
import static com.fenbetix.mibbrowser.ui.ToolsTestSupport.closeMessage;
import static com.fenbetix.mibbrowser.ui.ToolsTestSupport.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.DatagramSocket;
import java.util.Date;

import javax.swing.JDialog;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.table.JTableHeader;

import org.freixas.jcalendar.JCalendar;
import org.junit.AfterClass;
import org.junit.Test;

/**
 * Tools > Trap Receiver and java -DisTrapd MibBrowser with traps from Debian's snmptrap: every
 * version, informs, SNMPv3 users from the options, start/stop/clear, a busy port, sorting and the
 * filter with its calendar.
 */
public class TrapReceiverThreadTest
{
    /**
     * V3 goes straight after "-v 3" and is followed by "Priv" or "NoPriv", so "-l auth" becomes
     * "-l authPriv" or "-l authNoPriv"; its engine ID is the same one both users in USERS carry.
     */
    static final String V3 = " -e 0x8000000001020304 -l auth";
    /**
     * Trap users for useConfig: md5des has auth and privacy, md5only has auth only, and their
     * passwords match the -A and -X arguments of the v3 traps in
     * showsTrapsOfEveryVersionNewestFirst, which expects a row for each of them.
     */
    static final String USERS = "<trapUsers><user name=\"md5des\" engineID=\"0x8000000001020304\" auth=\"MD5\""
            + " authPassword=\"authpass123\" privacy=\"DES\" privacyPassword=\"privpass123\" securityLevel=\"auth, priv\"/>"
            + "<user name=\"md5only\" engineID=\"0x8000000001020304\" auth=\"MD5\" authPassword=\"authpass789\""
            + " securityLevel=\"auth, no priv\"/></trapUsers>";

    /**
     * Tools > Trap Receiver with a receiver (re)started on the test config, its table cleared.
     */
    static Window openReceiver() throws Exception
    {
        // The config is written first; the restart below is what makes the receiver read it.
        useConfig(USERS);
        menu("Tools", "Trap Receiver");
        // The menu action may show the dialog later, so this polls until a showing "Trap Receiver"
        // dialog exists.
        assertTrue(waitFor(new BrowserConfigFixture.Check()
        {
            public boolean holds()
            {
                return receiverWindow() != null;
            }
        }));
        final Window w = receiverWindow();
        // the window starts a receiver when first built; restarting it takes the test config. The
        // receiver's thread sets the Start and Stop buttons off the event thread, so the restart goes
        // by the receiver and its port and is made as the buttons' listeners make it
        if (waitFor(listening()))
        {
            // Starting again before the port is released would hit the "Cannot bind" path that
            // stopStartClearAndABusyPort provokes on purpose.
            stop();
            assertTrue(waitFor(new BrowserConfigFixture.Check()
            {
                public boolean holds()
                {
                    return !bound(TRAP_PORT);
                }
            }));
        }
        run(new Runnable()
        {
            public void run()
            {
                BrowserMenus.startTrapReceiver(w);
            }
        });
        assertTrue(waitFor(listening()));
        // Clearing makes row counts in each test start at zero, while received() still counts
        // traps left by earlier tests.
        click(ToolsTestSupport.withTooltip(w, "Clear Table"));
        assertTrue(waitFor(rows(0)));
        return w;
    }

    /**
     * Hides the receiver window, so that later tests do not find it among the shown dialogs.
     */
    @AfterClass
    public static void hideReceiver() throws Exception
    {
        run(new Runnable()
        {
            public void run()
            {
                Window w = receiverWindow();
                if (w != null)
                    w.setVisible(false);
            }
        });
    }

    /**
     * Returns the first showing JDialog titled "Trap Receiver", or null; hidden windows are
     * skipped, so after hideReceiver this returns null.
     */
    static Window receiverWindow()
    {
        Window[] all = Window.getWindows();
        for (int i = 0; i < all.length; i++)
        {
            if (all[i] instanceof JDialog && all[i].isShowing() && "Trap Receiver".equals(((JDialog) all[i]).getTitle()))
                return all[i];
        }
        return null;
    }

    /**
     * Runs the Stop button's listener. A click would also press and release the button on the
     * event thread while the stopping receiver's thread disables it, and the button's own state
     * listener can then enable it again from its not yet updated model.
     */
    static void stop() throws Exception
    {
        run(new Runnable()
        {
            public void run()
            {
                // The listener is called with a null event and runs on the event thread through
                // run.
                new CloseSessionListener().actionPerformed(null);
            }
        });
    }

    /**
     * The newest receiver thread holds its socket.
     */
    static BrowserConfigFixture.Check listening()
    {
        return new BrowserConfigFixture.Check()
        {
            public boolean holds()
            {
                // Holds only once the receiver exists and its trapListener has been set.
                return BrowserMenus.getTrapReceiver() != null && BrowserMenus.getTrapReceiver().trapListener != null;
            }
        };
    }

    static BrowserConfigFixture.Check started(final Window w, final boolean running)
    {
        return new BrowserConfigFixture.Check()
        {
            public boolean holds()
            {
                // Both the Stop button's enabled state and the port's binding must match running,
                // so a stop only counts once the socket is free too.
                return ToolsTestSupport.withTooltip(w, "Stop Trap Receiver").isEnabled() == running && bound(TRAP_PORT) == running;
            }
        };
    }

    /**
     * Probes by binding a DatagramSocket on the port and closing it at once; any exception, not
     * only a bind failure, is taken to mean the port is held.
     */
    static boolean bound(int port)
    {
        try
        {
            new DatagramSocket(port).close();
            return false;
        }
        catch (Exception e)
        {
            return true;
        }
    }

    static BrowserConfigFixture.Check rows(final int n)
    {
        return new BrowserConfigFixture.Check()
        {
            public boolean holds()
            {
                return BrowserMenus.getTrapTable().getRowCount() == n;
            }
        };
    }

    static int snmp(String command) throws Exception
    {
        return Runtime.getRuntime().exec(command.replaceAll("HOST", "127.0.0.1:" + TRAP_PORT)).waitFor();
    }

    static String row(int row, int column)
    {
        // String.valueOf turns a null cell into the text "null" rather than throwing.
        return String.valueOf(BrowserMenus.getTrapTable().getValueAt(row, column));
    }

    /**
     * Selects the row on the event thread and then reads the pane, expecting the selection to have
     * filled it by the time run returns. Runs of whitespace collapse to one space so the tests can
     * match phrases that span lines.
     */
    static String detail(final int row) throws Exception
    {
        run(new Runnable()
        {
            public void run()
            {
                BrowserMenus.getTrapTable().setRowSelectionInterval(row, row);
            }
        });
        javax.swing.text.Document doc = BrowserMenus.getTrapDetailPane().getDocument();
        return doc.getText(0, doc.getLength()).replaceAll("\\s+", " ");
    }

    @Test
    public void showsTrapsOfEveryVersionNewestFirst() throws Exception
    {
        openReceiver();
        assertEquals(0, snmp("snmptrap -v 1 -c public HOST .1.3.6.1.4.1.8072.2.3 127.1.2.3 6 4294967295 1234"
                + " .1.3.6.1.2.1.1.5.0 s hello"));
        assertEquals(0, snmp("snmptrap -v 2c -c public HOST 555 .1.3.6.1.6.3.1.1.5.1"));
        // an inform is answered, or snmpinform fails
        assertEquals(0, snmp("snmpinform -v 2c -c public -t 2 -r 1 HOST 555 .1.3.6.1.6.3.1.1.5.2"));
        // V3 + "Priv" yields "-l authPriv", matching md5des's "auth, priv" level.
        assertEquals(0, snmp("snmptrap -v 3" + V3 + "Priv -u md5des -a MD5 -A authpass123 -x DES -X privpass123"
                + " HOST 555 .1.3.6.1.6.3.1.1.5.4"));
        assertEquals(0, snmp("snmptrap -v 3" + V3 + "NoPriv -u md5only -a MD5 -A authpass789 HOST 555 .1.3.6.1.6.3.1.1.5.5"));
        assertTrue(waitFor(rows(5)));
        assertTrue(row(0, 0), row(0, 0).endsWith("1.1.5.5"));
        assertTrue(row(1, 0).endsWith("1.1.5.4"));
        assertTrue(row(3, 0).endsWith("1.1.5.1"));
        assertEquals("127.1.2.3", row(4, 1));
        assertEquals("127.0.0.1", row(0, 1));

        String v1 = detail(4);
        assertTrue(v1, v1.indexOf("Enterprise: .1.3.6.1.4.1.8072.2.3") >= 0);
        // unsigned, as in the table
        assertTrue(v1, v1.indexOf("Specific: 4294967295") >= 0 && row(4, 0).indexOf("4294967295") >= 0);
        assertTrue(v1, v1.indexOf("Generic: enterpriseSpecific") >= 0 && v1.indexOf("(OctetString)hello") >= 0);
        // Rows 0 and 1 are the two v3 traps and row 2 is the v2c inform, which reports version 2.
        assertTrue(detail(0).indexOf("SNMP Version: 3") >= 0);
        assertTrue(detail(1).indexOf("SNMP Version: 3") >= 0);
        assertTrue(detail(2).indexOf("SNMP Version: 2") >= 0);
    }

    @Test
    public void stopStartClearAndABusyPort() throws Exception
    {
        Window w = openReceiver();
        stop();
        assertTrue(waitFor(started(w, false)));
        // The test holds the trap port itself while the receiver is stopped, so Start must fail
        // with a message. It releases the port before the second Start.
        DatagramSocket holder = new DatagramSocket(TRAP_PORT);
        click(ToolsTestSupport.withTooltip(w, "Start Trap Receiver"));
        // Waits up to 5000 ms for the message dialog, closes it and returns its text.
        String message = closeMessage(5000);
        holder.close();
        assertTrue(message, message.startsWith("Cannot bind to port " + TRAP_PORT));
        click(ToolsTestSupport.withTooltip(w, "Start Trap Receiver"));
        assertTrue(waitFor(started(w, true)));
        assertEquals(0, snmp("snmptrap -v 2c -c public HOST 555 .1.3.6.1.6.3.1.1.5.1"));
        assertTrue(waitFor(rows(1)));
        click(ToolsTestSupport.withTooltip(w, "Clear Table"));
        assertTrue(waitFor(rows(0)));
    }

    @Test
    public void sortsByTheClickedColumnAfterADrag() throws Exception
    {
        openReceiver();
        final JTableHeader header = BrowserMenus.getTrapTable().getTableHeader();
        run(new Runnable()
        {
            public void run()
            {
                // Model column 2 is moved to view position 0, and the header is clicked at x=5,
                // which falls in view column 0. The column is then moved back. SORTINDEX 2 shows
                // that the click was mapped from view index 0 to model index 2.
                header.getColumnModel().moveColumn(2, 0);
                header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
                header.getColumnModel().moveColumn(0, 2);
            }
        });
        assertEquals(2, TrapTableModel.SORTINDEX);
    }

    @Test
    public void filtersBySourceAndCalendarTime() throws Exception
    {
        Window w = openReceiver();
        assertEquals(0, snmp("snmptrap -v 1 -c public HOST .1.3.6.1.4.1.8072 127.1.2.3 6 1 1"));
        assertEquals(0, snmp("snmptrap -v 2c -c public HOST 1 .1.3.6.1.6.3.1.1.5.1"));
        Thread.sleep(200);
        assertEquals(0, snmp("snmptrap -v 2c -c public HOST 1 .1.3.6.1.6.3.1.1.5.2"));
        assertTrue(waitFor(rows(3)));

        // source 127.0.0.1 on or after the 1st of next month: nothing yet
        TrapFilterDialog f = filter(w, "on or after (>=)", ">");
        click(button(f, "Add"));
        JDialog ask = waitForDialog(javax.swing.JOptionPane.class, 5000);
        // The source address is typed into the text field of the JOptionPane that Add opens.
        setText((JTextField) BrowserConfigFixture.find(ask, JTextField.class), "127.0.0.1");
        click(button(ask, "OK"));
        assertTrue(waitFor(listSize(f, 1)));
        click(button(f, "OK"));
        assertTrue(waitFor(rows(0)));

        // any time: every trap received from 127.0.0.1 (Clear Table only empties the view),
        // newest first, and new ones as they come
        f = filter(w, "N/A", null);
        click(button(f, "OK"));
        assertTrue(waitFor(rows(received("127.0.0.1"))));
        assertTrue(row(0, 0).endsWith("1.1.5.2") && row(1, 0).endsWith("1.1.5.1"));
        assertEquals(0, snmp("snmptrap -v 1 -c public HOST .1.3.6.1.4.1.8072 127.1.2.3 6 1 1"));
        assertEquals(0, snmp("snmptrap -v 2c -c public HOST 1 .1.3.6.1.6.3.1.1.5.3"));
        assertTrue(waitFor(rows(received("127.0.0.1"))));
        assertTrue(row(0, 0).endsWith("1.1.5.3") && row(1, 0).endsWith("1.1.5.2"));

        f = filter(w, "N/A", null);
        // Clear empties the source list, so every source passes and the view holds all received
        // traps.
        click(button(f, "Clear"));
        assertTrue(waitFor(listSize(f, 0)));
        click(button(f, "OK"));
        assertTrue(waitFor(rows(received(null))));
    }

    @Test
    public void onAndNotOnSplitTheTrapsOfOneSecond() throws Exception
    {
        Window w = openReceiver();
        assertEquals(0, snmp("snmptrap -v 2c -c public HOST 1 .1.3.6.1.6.3.1.1.5.1"));
        // 1100 ms puts the two traps into different seconds, so "on" cannot match both.
        Thread.sleep(1100);
        assertEquals(0, snmp("snmptrap -v 2c -c public HOST 1 .1.3.6.1.6.3.1.1.5.2"));
        assertTrue(waitFor(rows(2)));
        // the second of the newest trap, and how many traps were received in it
        final Date second = ((TrapEntry) BrowserMenus.getTrapTableModel().getTraps().get(0)).getTime();
        int inSecond = 0;
        java.util.Iterator it = BrowserMenus.getTrapTableModel().getReceivedTrapsCollection().iterator();
        while (it.hasNext())
            if (((TrapEntry) it.next()).getTime().toString().equals(second.toString()))
                inSecond++;

        TrapFilterDialog f = filter(w, "on (==)", null);
        click(TrapFilterDialog.getModifyButton(f));
        final JDialog cal = waitForDialog(JCalendar.class, 5000);
        run(new Runnable()
        {
            public void run()
            {
                ((JSpinner) BrowserConfigFixture.find(cal, JSpinner.class)).setValue(second);
            }
        });
        click(button(cal, "OK"));
        click(button(f, "OK"));
        assertTrue(waitFor(rows(inSecond)));

        f = filter(w, "not on (!=)", null);
        click(button(f, "OK"));
        // "not on" must show exactly the received traps outside that second.
        assertTrue(waitFor(rows(received(null) - inSecond)));
        // Resetting to "N/A" leaves later tests with an unfiltered view.
        f = filter(w, "N/A", null);
        click(button(f, "OK"));
    }

    @Test
    public void anotherEditionKeepsTheTrapWhenNoTimeIsSet() throws Exception
    {
        Window w = openReceiver();
        assertEquals(0, snmp("snmptrap -v 2c -c public HOST 1 .1.3.6.1.6.3.1.1.5.1"));
        assertTrue(waitFor(rows(1)));
        TrapFilterDialog f = filter(w, "N/A", null);
        // The edition is changed only inside try, and finally restores 0 even if the assertion
        // fails, because the other tests run with edition 0.
        MibBrowser.edition = 1;
        try
        {
            // outside edition 0 only the oldest trap is filtered again
            click(button(f, "OK"));
            assertTrue(waitFor(rows(1)));
        }
        finally
        {
            MibBrowser.edition = 0;
        }
    }

    /**
     * The number of traps received so far, from the address or from anywhere.
     */
    static int received(String source)
    {
        // Counts the whole received collection, not the view; a null source matches every trap.
        int n = 0;
        java.util.Iterator it = BrowserMenus.getTrapTableModel().getReceivedTrapsCollection().iterator();
        while (it.hasNext())
        {
            String from = ((TrapEntry) it.next()).getIpAddress();
            if (source == null || source.equals(from))
                n++;
        }
        return n;
    }

    static BrowserConfigFixture.Check listSize(final TrapFilterDialog f, final int n)
    {
        return new BrowserConfigFixture.Check()
        {
            public boolean holds()
            {
                // Counts the entries in the filter dialog's source list.
                return TrapFilterDialog.getSourceListModel(f).getSize() == n;
            }
        };
    }

    /**
     * Opens the filter, picks the time condition and, if a month step is given, the 1st of the
     * month before ("<") or after (">") in the calendar.
     */
    static TrapFilterDialog filter(Window w, final String condition, String month) throws Exception
    {
        // The dialog is left open so the caller can add sources and press OK or Clear.
        click(ToolsTestSupport.withTooltip(w, "Trap Filter"));
        final TrapFilterDialog f = (TrapFilterDialog) waitForDialog(TrapFilterDialog.class, 5000);
        select(TrapFilterDialog.getTimeConditionCombo(f), condition);
        if (month != null)
        {
            // A month step needs a condition that enables Modify; with "N/A" no month is passed.
            assertTrue(TrapFilterDialog.getModifyButton(f).isEnabled());
            click(TrapFilterDialog.getModifyButton(f));
            JDialog cal = waitForDialog(JCalendar.class, 5000);
            click(button(cal, month));
            // Flushing lets the calendar redraw the new month before its day button "1" is looked
            // up.
            ToolsTestSupport.flush();
            click((JToggleButton) ToolsTestSupport.find(cal, JToggleButton.class, "1"));
            click(button(cal, "OK"));
        }
        return f;
    }

    @Test
    public void isTrapdRunsTheReceiverAsTheProgram() throws Exception
    {
        // The config sets trapPort 22163, so the receiver in the child process does not collide
        // with the test's own receiver on the fixture's trap port.
        File config = useConfig("<general trapPort=\"22163\"/>");
        // A separate JVM with the same classpath runs MibBrowser with -DisTrapd. netbeans.user
        // points to a "dev" directory beside the config's parent directory, so the child reads the
        // config just written.
        Process p = new ProcessBuilder(new String[] {System.getProperty("java.home") + "/bin/java", "-DisTrapd",
                "-Dnetbeans.user=" + new File(config.getParentFile().getParentFile(), "dev"), "-cp",
                System.getProperty("java.class.path"), "MibBrowser"}).redirectErrorStream(true).start();
        try
        {
            BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line;
            // Output and errors are merged and read until the start line appears. If the child
            // exits first, line is null and the assertion fails.
            while ((line = out.readLine()) != null && line.indexOf("Trap receiver started at port 22163") < 0)
            {
            }
            // The printed line alone is not enough: bound checks that the child really holds the
            // port.
            assertTrue(line != null && bound(22163));
        }
        finally
        {
            // The child is destroyed even on failure, so it never keeps port 22163.
            p.destroy();
        }
    }
}
