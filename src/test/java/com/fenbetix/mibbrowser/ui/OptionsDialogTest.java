/*
 * Each test writes a starting mibbrowser.xml with useConfig and opens the dialog from the menu. It
 * then changes fields on the tabs and reads the file again with a new BrowserConfig to check what
 * OK stored or Cancel left alone. Clicks go through ToolsTestSupport.click, which posts doClick to
 * the event thread without waiting, so every message box the dialog raises must be read and
 * dismissed with closeMessage before the test goes on. Tabs are found by position: 2 is the agent
 * table, 3 the MIB files and 4 the trap users. The MIB test records which MIBs are loaded first
 * and restores that state at the end.
 */
package com.fenbetix.mibbrowser.ui;

import static com.fenbetix.mibbrowser.ui.BrowserConfigFixture.button;
import static com.fenbetix.mibbrowser.ui.BrowserConfigFixture.menu;
import static com.fenbetix.mibbrowser.ui.BrowserConfigFixture.closed;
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

import java.awt.Container;
import java.io.File;

import javax.swing.JTabbedPane;
import javax.swing.JTable;

import org.junit.Test;

import com.fenbetix.util.ErrorLogger;
import com.fenbetix.util.SnmpTarget;

/**
 * Tools > Options: its tabs load from mibbrowser.xml, refuse bad input, and OK saves what a new
 * start reads back while Cancel keeps the file; the agent and trap user tables; the MIB files.
 */
public class OptionsDialogTest
{
    /**
     * Opens the dialog through the Tools menu and waits up to ten seconds for a showing dialog
     * that is, or holds, an OptionsDialog. It returns null when none shows in that time, so any
     * call made on the result afterwards fails.
     */
    static OptionsDialog open() throws Exception
    {
        menu("Tools", "Options");
        return (OptionsDialog) waitForDialog(OptionsDialog.class, 10000);
    }

    /**
     * Returns the page at this position in the JTabbedPane that BrowserConfigFixture.find locates
     * under the dialog, so the index depends on the order in which the dialog adds its tabs.
     */
    static Container tab(OptionsDialog d, int index)
    {
        return (Container) ((JTabbedPane) BrowserConfigFixture.find(d, JTabbedPane.class)).getComponentAt(index);
    }

    @Test
    public void generalAndDefaultValuesSaveOnOkOnly() throws Exception
    {
        // The file sets retries and trap port but no agent port, so the 161 expected in the agent
        // port field does not come from the file.
        File file = useConfig("<general snmpRetries=\"1\" snmpTimeout=\"7\" loggingLevel=\"INFO\" trapPort=\"22170\"/>");
        final OptionsDialog d = open();
        assertEquals("1", OptionsDialog.getRetriesField(d).getText());
        assertEquals("22170", OptionsDialog.getTrapPortField(d).getText());
        assertEquals("161", OptionsDialog.getAgentPortField(d).getText());

        // a non-number is refused in place
        setText(OptionsDialog.getRetriesField(d), "");
        // The refused OK leaves the same dialog open, which is why d is still used below. The
        // message must be closed first, because the dialog waits on it.
        click(button(d, "Ok"));
        assertTrue(closeMessage(5000).indexOf("Only accept integer") >= 0);
        setText(OptionsDialog.getRetriesField(d), "3");
        // The text is set with invokeLater rather than a call that waits. The check on this field
        // raises its own modal message ("Should be an Integer"), and only the test thread closes
        // it, so a waiting call would block on it. Once the message is closed, the field is found
        // empty.
        javax.swing.SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                OptionsDialog.getTimeoutField(d).setText("9x");
            }
        });
        assertTrue(closeMessage(5000).indexOf("Should be an Integer") >= 0);
        assertEquals("", OptionsDialog.getTimeoutField(d).getText());
        setText(OptionsDialog.getTimeoutField(d), "4");

        // the SNMPv3 fields follow the version
        select(OptionsDialog.getVersionCombo(d), "3");
        // Choosing version 3 must enable the user and privacy password fields before anything is
        // typed into them.
        assertTrue(OptionsDialog.getUserField(d).isEnabled() && OptionsDialog.getPrivPwdField(d).isEnabled());
        // Both changes run in one Runnable handed to the fixture's run, so the logging level and
        // the user are set together.
        run(new Runnable()
        {
            public void run()
            {
                OptionsDialog.getLoggingCombo(d).setSelectedItem("DEBUG");
                OptionsDialog.getUserField(d).setText("bob");
            }
        });

        // an empty agent port saves nothing
        setText(OptionsDialog.getAgentPortField(d), "");
        click(button(d, "Ok"));
        assertTrue(closeMessage(5000).indexOf("Only accept integer") >= 0);
        // Retries and timeout were already changed when this OK was refused, yet the file still
        // holds retries 1, so a failed check writes nothing.
        assertEquals(1, new BrowserConfig(file.getPath()).getSnmpRetries());
        setText(OptionsDialog.getAgentPortField(d), "1161");
        click(button(d, "Ok"));
        assertTrue(closed(d));
        // The saved DEBUG level takes effect on the logger at once, and getLevelInt reports 0 for
        // it. The level is set back to INFO so that later tests do not run with this level.
        assertEquals(0, ErrorLogger.getLevelInt());
        ErrorLogger.setLevel("INFO");

        BrowserConfig saved = new BrowserConfig(file.getPath());
        assertEquals(3, saved.getSnmpRetries());
        assertEquals(4, saved.getSnmpTimeout());
        assertEquals("DEBUG", saved.getLoggingLevel());
        // Agent port, version and user are read back from AgentPropertyDefaults rather than from
        // the file read again above.
        assertEquals(1161, AgentPropertyDefaults.getInstance().getPort());
        assertEquals(3, AgentPropertyDefaults.getInstance().getVersion());
        assertEquals("bob", AgentPropertyDefaults.getInstance().getUser());

        // Cancel leaves the file as it is
        MibBrowser.loadConfig();
        // The config is loaded again before the dialog reopens, so the retries field must show the
        // 3 that was just saved.
        OptionsDialog d2 = open();
        assertEquals("3", OptionsDialog.getRetriesField(d2).getText());
        setText(OptionsDialog.getRetriesField(d2), "8");
        click(button(d2, "Cancel"));
        // flush waits until the queued Cancel click has run on the event thread; without it the
        // file could be read before Cancel happened.
        ToolsTestSupport.flush();
        assertEquals(3, new BrowserConfig(file.getPath()).getSnmpRetries());
    }

    @Test
    public void agentsAndTrapUsersAddAndDelete() throws Exception
    {
        File file = useConfig("<agents><agent address=\"127.0.0.9\" port=\"161\"/></agents>");
        final OptionsDialog d = open();
        final JTable agents = OptionsDialog.getAgentTable(d);
        assertEquals(1, agents.getRowCount());
        assertEquals("", agents.getValueAt(0, 9)); // a masked cell with nothing set
        // a null cell shows as empty, not an exception
        new MaskedCellRenderer(d).getTableCellRendererComponent(agents, null, false, false, 0, 3);

        click(button(tab(d, 2), "Add"));
        final AgentPropertiesDialog a = (AgentPropertiesDialog) waitForDialog(AgentPropertiesDialog.class, 5000);
        assertEquals("161", a.portField.getText()); // the stored default, not 0
        setText(a.addressField, "127.0.0.1");
        setText(a.portField, "11161");
        click(button(a, "Ok"));
        // The new row does not appear at once, so the count is polled with waitFor. Adding the
        // agent also puts it into the main window's address combo, which is checked next.
        assertTrue(waitFor(new BrowserConfigFixture.Check()
        {
            public boolean holds()
            {
                return agents.getRowCount() == 2;
            }
        }));
        // comboHas compares with equals, so this target, built from "address:port" text, must
        // equal the one the dialog placed in the combo.
        final SnmpTarget added = new SnmpTarget("127.0.0.1:11161");
        assertTrue(comboHas(added));

        run(new Runnable()
        {
            public void run()
            {
                agents.setRowSelectionInterval(0, 0);
            }
        });
        click(button(tab(d, 2), "Delete"));
        assertTrue(waitFor(new BrowserConfigFixture.Check()
        {
            public boolean holds()
            {
                return agents.getRowCount() == 1 && !comboHas(new SnmpTarget("127.0.0.9"));
            }
        }));

        // Tab 4 holds the trap user table. Only the username, engine ID and auth password are
        // filled in.
        click(button(tab(d, 4), "Add"));
        AddTrapReceiverDialog u = (AddTrapReceiverDialog) waitForDialog(AddTrapReceiverDialog.class, 5000);
        setText(u.usernameField, "trapuser");
        setText(u.engineIdField, "0x0102");
        setText(u.authPasswordField, "authpass1");
        click(button(u, "Ok"));
        final JTable users = OptionsDialog.getTrapTable(d);
        assertTrue(waitFor(new BrowserConfigFixture.Check()
        {
            public boolean holds()
            {
                return users.getRowCount() == 1;
            }
        }));
        // OK writes both tables. The starting agent was deleted, so the file must end with only
        // the added agent and the one trap user.
        click(button(d, "Ok"));
        ToolsTestSupport.flush();

        BrowserConfig saved = new BrowserConfig(file.getPath());
        assertEquals(1, saved.getAgents().length);
        assertEquals("127.0.0.1:11161", saved.getAgents()[0].toString());
        assertEquals(1, saved.getTraps().length);
        assertEquals("trapuser", saved.getTraps()[0].getUsername());
        assertEquals("authpass1", saved.getTraps()[0].getAuthPasswd());
    }

    /**
     * Walks the main window's address combo item by item with equals on the given object. An empty
     * combo gives false. This runs on the calling thread, not the event thread.
     */
    static boolean comboHas(Object item)
    {
        for (int i = 0; i < AddressComboRegistry.getAddressCombo().getItemCount(); i++)
        {
            if (item.equals(AddressComboRegistry.getAddressCombo().getItemAt(i)))
                return true;
        }
        return false;
    }

    @Test
    public void mibFilesLoadAndUnloadOnOk() throws Exception
    {
        // The path is compared as a string with the entries of getMibs and getMibsInConfig, so it
        // has to be the absolute form.
        final String mib = new File("mibs/RFC1213.MIB").getAbsolutePath();
        File file = useConfig("");
        // Whatever the starting state, the MIB is flipped, the saved list is checked, and then it
        // is flipped back. For example, if RFC1213 is loaded, the first toggle removes it and the
        // file must no longer list it.
        boolean loaded = loaded(mib);
        toggleMib(mib, !loaded);
        assertEquals(!loaded, java.util.Arrays.asList(new BrowserConfig(file.getPath()).getMibsInConfig()).contains(mib));
        toggleMib(mib, loaded);
    }

    /**
     * True when MibLoaderThread lists exactly this path among the loaded MIBs.
     */
    static boolean loaded(String mib)
    {
        return java.util.Arrays.asList(MibLoaderThread.getMibs()).contains(mib);
    }

    /**
     * Adds the file on the MIB Files tab (through the file chooser) or deletes it, presses OK and
     * waits for the tree to load or drop it.
     */
    static void toggleMib(final String mib, final boolean load) throws Exception
    {
        // the tree reloads every MIB: wait for all of them, not only this one
        final java.util.Set after = new java.util.HashSet(java.util.Arrays.asList(MibLoaderThread.getMibs()));
        // The expected set is the current one with this path added or removed. A HashSet ignores
        // order, so only membership counts in the final comparison.
        if (load)
            after.add(mib);
        else
            after.remove(mib);
        OptionsDialog d = open();
        final JTable mibs = OptionsDialog.getMibTable(d);
        if (load)
        {
            // Add opens a file chooser, which is answered with the MIB file within five seconds.
            click(button(tab(d, 3), "Add"));
            ToolsTestSupport.approveFile(new File(mib), 5000);
        }
        else
        {
            run(new Runnable()
            {
                public void run()
                {
                    // Selects each row whose first column equals the path. Each call replaces the
                    // selection, so with several matches only the last stays selected.
                    for (int r = 0; r < mibs.getRowCount(); r++)
                    {
                        if (mib.equals(mibs.getValueAt(r, 0)))
                            mibs.setRowSelectionInterval(r, r);
                    }
                }
            });
            click(button(tab(d, 3), "Delete"));
        }
        click(button(d, "Ok"));
        // After OK, the test polls until the whole loaded set equals the expected set, not just
        // until this one path appears or disappears.
        assertTrue(waitFor(new BrowserConfigFixture.Check()
        {
            public boolean holds()
            {
                return after.equals(new java.util.HashSet(java.util.Arrays.asList(MibLoaderThread.getMibs())));
            }
        }));
    }
}
