/*
 * Opens table views on the local agent at port 11161 the same way the Table View action does. It
 * then checks the loaded model, refresh, CSV export, rotate, SET, the cell popup and closing the
 * tab. setUp opens the main window once per run and loads the view-based access MIB from the test
 * resources only while its vacmSecurityToGroupTable is unknown. Two tests run without the agent:
 * one passes getSnmpTableModel a session subclass that makes up column replies, and one feeds the
 * CSV writer a model built by hand.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;

import com.fenbetix.snmp.IntegerValue;
import com.fenbetix.snmp.Mibs;
import com.fenbetix.snmp.OctetStringValue;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.SnmpTableModel;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.MibTree;
import com.valnedor.ActionButton;

/**
 * Table View from the Operations menu's listener on the agent at 127.0.0.1:11161.
 */
public class SnmpTablePanelTest extends TestCase
{
    protected void setUp() throws Exception
    {
        ToolsTestSupport.openMainWindow();
        // After the first load the lookup finds the table, so later tests skip loading it again.
        if (MibTree.lookupTableNode("vacmSecurityToGroupTable") == null)
        {
            Mibs.loadMib(new InputStreamReader(getClass().getResourceAsStream("/SNMP-VIEW-BASED-ACM-MIB")), true);
        }
    }

    /**
     * Opens the view of the table as the menu item does and waits until it is loaded.
     */
    private SnmpTablePanel openTableView(final String oid) throws Exception
    {
        // Everything runs in one invokeAndWait, so the agent, tree selection and OID are set
        // before the action reads them. The new tab is also selected by the time this call
        // returns.
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                AddressComboRegistry.getAddressCombo().setSelectedItem(ToolsTestSupport.agent(11161));
                // a node left selected in the tree would be selected again and set its own OID
                MibBrowserFrame.getTree().setSelectionRow(0);
                AddressComboRegistry.getOIDCombo().setSelectedItem(oid);
                new TableViewAction().actionPerformed(null);
            }
        });
        // The panel the action just created is the selected tab of the main tabbed pane.
        SnmpTablePanel panel = (SnmpTablePanel) MibBrowserFrame.getMainTabbedPane().getSelectedComponent();
        // An enabled refresh button marks the end of loading. The loop polls every 50 ms, up to
        // 100 times or about five seconds.
        for (int i = 0; i < 100 && !panel.refreshButton.isEnabled(); i++)
        {
            Thread.sleep(50);
        }
        assertTrue(panel.refreshButton.isEnabled());
        return panel;
    }

    /**
     * Returns the first row whose cell in the column, turned into text with String.valueOf, equals
     * the value. It returns -1 when no row matches, so callers assert the result is not negative.
     */
    private static int rowOf(SnmpTableModel model, int column, String value)
    {
        for (int row = 0; row < model.getRowCount(); row++)
        {
            if (value.equals(String.valueOf(model.getValueAt(row, column))))
            {
                return row;
            }
        }
        return -1;
    }

    public void testTableViewShowsTheTableAndRefreshRotateExportWork() throws Exception
    {
        // .1.3.6.1.2.1.2.2 is ifTable, which the title confirms.
        SnmpTablePanel panel = openTableView(".1.3.6.1.2.1.2.2");
        assertEquals("127.0.0.1 - ifTable", panel.getTitle());
        SnmpTableModel first = panel.model;
        assertEquals("ifIndex", first.getColumnName(0));
        assertEquals("ifDescr", first.getColumnName(1));
        int lo = rowOf(first, 1, "lo");
        assertTrue(lo >= 0);
        // Column 2 is ifType.
        assertEquals("softwareLoopback", first.getValueAt(lo, 2));

        // snmpd keeps ifTable for about three seconds; after that lo's counters have grown with
        // the SNMP traffic itself
        Thread.sleep(3500);
        ToolsTestSupport.click(panel.refreshButton);
        // Refresh replaces the model object, so the loop waits until panel.model is a different
        // object from the first one.
        for (int i = 0; i < 100 && panel.model == first; i++)
        {
            Thread.sleep(50);
        }
        ToolsTestSupport.flush();
        SnmpTableModel refreshed = panel.model;
        assertNotSame(first, refreshed);
        // Column 9 of the lo row is ifInOctets. It must differ between the two loads, which proves
        // fresh values were fetched and the old model was not kept.
        assertFalse(first.getValueAt(lo, 9).equals(refreshed.getValueAt(lo, 9)));

        File csv = File.createTempFile("table", ".csv");
        csv.deleteOnExit();
        ToolsTestSupport.click(panel.exportButton);
        ToolsTestSupport.approveFile(csv, 5000);
        ToolsTestSupport.flush();
        BufferedReader in = new BufferedReader(new FileReader(csv));
        // The first line is the header, with the column names in model order.
        assertTrue(in.readLine().startsWith("ifIndex,ifDescr,ifType,ifMtu,ifSpeed"));
        String line = null;
        // Reads lo+1 lines after the header so that line ends on lo's row; for example, lo = 0
        // reads one line. This relies on the file keeping the model's row order.
        for (int row = 0; row <= lo; row++)
        {
            line = in.readLine();
        }
        in.close();
        // Field 9 of that line must equal the refreshed value, so export wrote the current model
        // and not the first one.
        assertEquals(refreshed.getValueAt(lo, 9), line.split(",")[9]);

        // Rotate swaps rows and columns. The table then has one row per model column, and row 1,
        // the ifDescr row, holds "lo" in column lo.
        ToolsTestSupport.click(panel.rotateButton);
        ToolsTestSupport.flush();
        assertTrue(panel.table.getModel() instanceof TranslatedTableModel);
        assertEquals(refreshed.getColumnCount(), panel.table.getRowCount());
        assertEquals("lo", panel.table.getValueAt(1, lo));
    }

    public void testTableWithAStringIndexLinesUpItsRows() throws Exception
    {
        // .1.3.6.1.6.3.16.1.2 is vacmSecurityToGroupTable, whose index is a string.
        SnmpTablePanel panel = openTableView(".1.3.6.1.6.3.16.1.2");
        SnmpTableModel model = panel.model;
        assertEquals("vacmGroupName", model.getColumnName(0));
        assertEquals(7, model.getRowCount());
        int row = rowOf(model, 0, "grpmd5des");
        assertTrue(row >= 0);
        // The second column's cell in the row found through the first column must carry that row's
        // full instance OID. This shows that columns are lined up by their string index and not by
        // reply order.
        assertTrue(model.get(row, 1).getName().toString().endsWith(".3.6.109.100.53.100.101.115"));
        assertEquals("active", model.getValueAt(row, 2));
    }

    public void testSetOnASelectedCellGoesThroughTheSetDialog() throws Exception
    {
        final SnmpTablePanel panel = openTableView(".1.3.6.1.2.1.2.2");
        final int lo = rowOf(panel.model, 1, "lo");
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                // Selects row lo, column 1 (ifDescr), on the event thread before the SET button
                // reads the selection.
                panel.table.changeSelection(lo, 1, false, false);
            }
        });
        ToolsTestSupport.click((ActionButton) ToolsTestSupport.find(panel, ActionButton.class, "SNMP SET"));
        SnmpSetDialog dialog = (SnmpSetDialog) ToolsTestSupport.waitForDialog(SnmpSetDialog.class, 5000);
        assertNotNull(dialog);
        // OK sends the SET with the values the dialog was opened with, and the agent's error comes
        // back in a message box.
        ToolsTestSupport.click((JButton) ToolsTestSupport.find(dialog, JButton.class, "OK"));
        // ifDescr is read-only in the agent
        assertEquals("SET failed. Information: notWritable", ToolsTestSupport.closeMessage(5000));
    }

    public void testCellPopupOffersGraphViewAndClosingTheTabEndsTheSession() throws Exception
    {
        SnmpTablePanel panel = openTableView(".1.3.6.1.2.1.2.2");
        // the middle of the cell, once the event thread has laid out the loaded columns
        ToolsTestSupport.flush();
        // getCellRect with spacing included gives the bounds of row 0, column 1. Its centre is a
        // point inside that cell for getPopupMenu.
        java.awt.Rectangle rect = panel.table.getCellRect(0, 1, true);
        Point cell = new Point(rect.x + rect.width / 2, rect.y + rect.height / 2);
        JMenuItem graph = (JMenuItem) panel.getPopupMenu(panel.table, cell).getComponent(0);
        assertTrue(graph.isEnabled());
        ToolsTestSupport.click(graph);
        assertEquals("This feature is not available in personal edition.", ToolsTestSupport.closeMessage(5000));
        // Choosing the item also put the cell's instance OID into the OID combo: the ifDescr
        // column OID followed by the row's index 1.
        assertEquals(".1.3.6.1.2.1.2.2.1.2.1", AddressComboRegistry.getOIDCombo().getSelectedItem().toString());

        ResultTabPane tabs = MibBrowserFrame.getMainTabbedPane();
        int index = tabs.indexOfComponent(panel);
        JButton close = (JButton) ToolsTestSupport.find((java.awt.Container) tabs.getTabComponentAt(index), JButton.class, "x");
        // dispatchEvent delivers the click to the tab's close button on the test thread at once,
        // so the checks that follow need no wait.
        close.dispatchEvent(new MouseEvent(close, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
                InputEvent.BUTTON1_DOWN_MASK, 1, 1, 1, false, MouseEvent.BUTTON1));
        assertEquals(-1, tabs.indexOfComponent(panel));
        assertEquals(3, panel.session.getState());
    }

    public void testExportChooserShowsFoldersAndCsvFilesOfEitherCase() throws Exception
    {
        // The filter is checked alone, without a chooser: the temp folder passes as a directory,
        // and the .csv ending passes in either case.
        CsvFileFilter filter = new CsvFileFilter(null);
        assertTrue(filter.accept(new File(System.getProperty("java.io.tmpdir"))));
        assertTrue(filter.accept(new File("table.csv")) && filter.accept(new File("table.CSV")));
        assertFalse(filter.accept(new File("table.txt")));
    }

    public void testChosenColumnsKeepTheirPlaceWhenOneTimesOutAndALaterOneIsLonger() throws Exception
    {
        // ifDescr times out; ifMtu has a row more than ifIndex
        SnmpSession session = new SnmpSession("127.0.0.1", 11161, "public", "public", 1)
        {
            public VarBind[] snmpGetTableColumn(String column) throws IOException
            {
                if (column.endsWith(".2"))
                {
                    throw new IOException("Time out");
                }
                if (column.endsWith(".1"))
                {
                    return new VarBind[] {new VarBind(column + ".1", new IntegerValue(1))};
                }
                return new VarBind[] {new VarBind(column + ".1", new IntegerValue(1500)),
                        new VarBind(column + ".2", new IntegerValue(65536))};
            }
        };
        Vector oids = new Vector();
        oids.add(".1.3.6.1.2.1.2.2.1.1");
        oids.add(".1.3.6.1.2.1.2.2.1.2");
        oids.add(".1.3.6.1.2.1.2.2.1.4");
        // Expected: three columns in request order, the timed-out ifDescr kept as an empty column,
        // and two rows because ifMtu is the longest. A cell that a column lacks is an empty
        // string, as in row 1 of ifIndex.
        SnmpTableModel model = SnmpTablePanel.getSnmpTableModel(session, oids);
        session.close();
        assertEquals(3, model.getColumnCount());
        assertEquals("ifDescr", model.getColumnName(1));
        assertEquals(2, model.getRowCount());
        assertEquals("1", model.getValueAt(0, 0));
        assertEquals("", model.getValueAt(0, 1));
        assertEquals("1500", model.getValueAt(0, 2));
        assertEquals("", model.getValueAt(1, 0));
        assertEquals("65536", model.getValueAt(1, 2));
    }

    public void testExportQuotesAValueWithACommaOrLineBreak() throws Exception
    {
        SnmpTableModel model = new SnmpTableModel();
        model.addColumn(".1.3.6.1.2.1.2.2.1.1", "", null);
        model.addColumn(".1.3.6.1.2.1.2.2.1.2", "", null);
        model.addRow(new VarBind[] {new VarBind(".1.3.6.1.2.1.2.2.1.1.1", new IntegerValue(1)),
                new VarBind(".1.3.6.1.2.1.2.2.1.2.1", new OctetStringValue("eth0, \"uplink\"\r\nport 1"))});
        File csv = File.createTempFile("table", ".csv");
        csv.deleteOnExit();
        // A field with a comma, quote or line break is wrapped in double quotes with its inner
        // quotes doubled, and each row ends with CRLF, as the expected text shows.
        CsvExportAction.writeInforIntoFile(model, csv.getPath());
        // One read into a 100-character buffer takes this short file whole, and n is the count
        // actually read.
        char[] text = new char[100];
        FileReader in = new FileReader(csv);
        int n = in.read(text);
        in.close();
        assertEquals("ifIndex,ifDescr\r\n1,\"eth0, \"\"uplink\"\"\r\nport 1\"\r\n", new String(text, 0, n));
    }
}
