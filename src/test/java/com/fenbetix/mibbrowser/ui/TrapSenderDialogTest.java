/*
 * Tests Tools > Trap Sender against the receiver that TrapReceiverThreadTest.openReceiver opens,
 * reading the dialog's package-visible fields directly and checking arrivals with that class's
 * rows, row and detail helpers. The sending test runs in a fixed order: a v1 trap, a v2c trap, an
 * acknowledged inform, then an inform to a port nothing answers. Because the table was cleared at
 * the start, the row count reaches 1, 2 and 3 after the first three. A second test starts
 * TrapTreeModel's demo through its main and checks the tree table it shows.
 */
package com.fenbetix.mibbrowser.ui;

import static com.fenbetix.mibbrowser.ui.BrowserConfigFixture.TRAP_PORT;
import static com.fenbetix.mibbrowser.ui.BrowserConfigFixture.menu;
import static com.fenbetix.mibbrowser.ui.BrowserConfigFixture.closed;
import static com.fenbetix.mibbrowser.ui.BrowserConfigFixture.select;
import static com.fenbetix.mibbrowser.ui.BrowserConfigFixture.run;
import static com.fenbetix.mibbrowser.ui.BrowserConfigFixture.setText;
import static com.fenbetix.mibbrowser.ui.BrowserConfigFixture.waitFor;
import static com.fenbetix.mibbrowser.ui.ToolsTestSupport.click;
import static com.fenbetix.mibbrowser.ui.ToolsTestSupport.closeMessage;
import static com.fenbetix.mibbrowser.ui.ToolsTestSupport.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;

import javax.swing.JFrame;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

import org.junit.AfterClass;
import org.junit.Test;

import com.fenbetix.util.TreeTable;

/**
 * Tools > Trap Sender sends an SNMPv1 trap, an SNMPv2c trap and an inform to the Trap Receiver
 * window; the type and generic combos set the fields; a dialog waiting for an inform stays open.
 * Also the tree-table demo of TrapTreeModel.
 */
public class TrapSenderDialogTest
{
    /**
     * Clicks Send and polls until the status label begins with the expected text; the parameter is
     * copied into a final local so the anonymous Check can read it.
     */
    static void send(final TrapSenderDialog d, String status) throws Exception
    {
        click(d.sendButton);
        final String start = status;
        assertTrue(waitFor(new BrowserConfigFixture.Check()
        {
            public boolean holds()
            {
                return d.statusLabel.getText().startsWith(start);
            }
        }));
    }

    @AfterClass
    public static void hideReceiver() throws Exception
    {
        // The receiver window is shared with TrapReceiverThreadTest, so it is hidden here too for
        // later test classes.
        TrapReceiverThreadTest.hideReceiver();
    }

    @Test
    public void sendsTrapsTheReceiverShows() throws Exception
    {
        TrapReceiverThreadTest.openReceiver();
        menu("Tools", "Trap Sender");
        final TrapSenderDialog d = (TrapSenderDialog) waitForDialog(TrapSenderDialog.class, 5000);
        // The port field is set to the fixture's trap port, where openReceiver has a receiver
        // listening.
        setText(d.portField, "" + TRAP_PORT);

        select(d.typeCombo, TrapSenderDialog.V1_TRAP);
        select(d.genericCombo, "linkDown");
        // Only enterpriseSpecific makes the specific field editable; linkDown leaves it read-only.
        assertFalse(d.specificField.isEditable());
        select(d.genericCombo, "enterpriseSpecific");
        assertTrue(d.specificField.isEditable() && d.v1Field.isEditable() && !d.firstInformField.isEditable());
        setText(d.specificField, "42");
        run(new Runnable()
        {
            public void run()
            {
                // Binding rows are added on the event thread.
                d.varBindModel.addRow(new Object[] {"sysName.0", "Octet String", "sent-by-test"});
            }
        });
        send(d, "SNMPv1 trap sent");
        assertTrue(waitFor(TrapReceiverThreadTest.rows(1)));
        assertTrue(TrapReceiverThreadTest.row(0, 0).startsWith("Specific: 42"));
        assertTrue(TrapReceiverThreadTest.detail(0).indexOf("(OctetString)sent-by-test") >= 0);

        select(d.typeCombo, TrapSenderDialog.V2_TRAP);
        assertEquals("snmpTrapOid:", d.genericLabel.getText());
        assertTrue(d.genericCombo.isEditable() && !d.v1Field.isEditable() && !d.specificField.isEditable());
        select(d.genericCombo, "linkUp");
        send(d, "SNMPv2c trap sent");
        assertTrue(waitFor(TrapReceiverThreadTest.rows(2)));
        // The linkUp trap must show up in the receiver as OID 1.1.5.4.
        assertTrue(TrapReceiverThreadTest.row(0, 0).endsWith("1.1.5.4"));

        select(d.typeCombo, TrapSenderDialog.INFORM);
        assertTrue(d.firstInformField.isEditable() && d.secondInformField.isEditable());
        select(d.genericCombo, "coldStart");
        send(d, "SNMP Inform acknowledged");
        assertTrue(waitFor(TrapReceiverThreadTest.rows(3)));

        // an unanswered inform keeps the dialog busy: Close does nothing until it gives up
        setText(d.portField, "22998");
        setText(d.firstInformField, "1");
        setText(d.secondInformField, "1");
        click(d.sendButton);
        ToolsTestSupport.flush();
        // The Close action is invoked directly with a null event while the inform is pending, and
        // the dialog must stay showing.
        new GuardedAction(d, "Close", null).actionPerformed(null);
        assertTrue(d.isShowing());
        assertTrue(closeMessage(10000).startsWith("No answer to the inform"));
        // Once the "No answer" message is closed, Close works and the dialog goes away.
        click(BrowserConfigFixture.button(d, "Close"));
        assertTrue(closed(d));
    }

    @Test
    public void treeTableDemoShowsTraps() throws Exception
    {
        // The look and feel is saved and restored so nothing the demo's main sets carries into
        // other tests.
        LookAndFeel laf = UIManager.getLookAndFeel();
        TrapTreeModel.main(new String[0]);
        UIManager.setLookAndFeel(laf);
        Frame[] frames = Frame.getFrames();
        for (int i = 0; i < frames.length; i++)
        {
            if ("TreeTable".equals(frames[i].getTitle()) && frames[i].isShowing())
            {
                final TreeTable table = (TreeTable) BrowserConfigFixture.find((JFrame) frames[i], TreeTable.class);
                // The demo starts with two top-level rows; expanding row 1 makes the count 5.
                assertTrue(waitFor(new BrowserConfigFixture.Check()
                {
                    public boolean holds()
                    {
                        return table.getRowCount() == 2;
                    }
                }));
                run(new Runnable()
                {
                    public void run()
                    {
                        table.getTree().expandRow(1);
                    }
                });
                // the older trap: its timestamp and two bindings
                assertEquals(5, table.getRowCount());
                assertEquals("129.1.1.1", table.getValueAt(1, 1));
                frames[i].dispose();
                return;
            }
        }
        // Reached only if no showing frame is titled "TreeTable".
        throw new AssertionError("no demo window");
    }
}
