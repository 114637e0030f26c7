/*
 * Drives the graph view against the agent given by ToolsTestSupport.agent(11161). openGraph
 * selects that agent and an OID in the shared combos, builds a GraphPanel from them and adds it as
 * a tab of the main window; two tests instead build the panel straight from a target and an OID
 * string. The panel's polling thread then fills one TimeSeries per instance, which the tests read
 * through series() and waitForItems. Toolbar buttons are reached by their position in the panel's
 * first child, so tool() indexes depend on the bar's layout. Tests keep their panel in the field
 * so that tearDown can end its sessions unless the test has closed it itself.
 */
package com.fenbetix.mibbrowser.ui;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.BufferedReader;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;

import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

/**
 * Graph View, built as the operation would build it if the personal-edition notice did not stand
 * in for it: new GraphPanel(address combo, OID combo) in a tab of the main window.
 */
public class GraphPanelTest extends TestCase
{
    /**
     * Set by each test that builds a panel. The helpers below read it, so openGraph or the
     * constructor must run before them.
     */
    private GraphPanel panel;

    protected void setUp() throws Exception
    {
        ToolsTestSupport.openMainWindow();
        // a poll that times out ends the graph for good, so a busy machine gets 5 seconds, not the
        // 1 second other tests leave
        MibBrowser.getConfig().setGeneral(0, 5, true, "ERROR", 162, 3, false, -1);
    }

    protected void tearDown() throws Exception
    {
        // Tests that close their panel themselves set the field back to null, so only a panel
        // still open is ended here.
        if (panel != null)
        {
            panel.endAllSessions();
        }
    }

    private GraphPanel openGraph(String oid) throws Exception
    {
        // The selections come before the constructor because it reads the combos: for an OID with
        // no syntax it throws, as testOidOfANodeWithoutSyntaxCannotBePlotted expects.
        AddressComboRegistry.getAddressCombo().setSelectedItem(ToolsTestSupport.agent(11161));
        JComboBox oidCombo = AddressComboRegistry.getOIDCombo();
        oidCombo.setSelectedItem(oid);
        final GraphPanel graph = new GraphPanel(AddressComboRegistry.getAddressCombo(), oidCombo);
        // invokeAndWait puts the tab in place on the event thread and returns only after it is
        // selected, so the toolbar clicks that follow reach a showing panel.
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                MibBrowserFrame.getMainTabbedPane().addTab("Graph", graph, graph.getCloseListener());
                MibBrowserFrame.getMainTabbedPane().setSelectedComponent(graph);
            }
        });
        return graph;
    }

    private AbstractButton tool(int index)
    {
        // In the tests, index 0 exports CSV, 1 saves a PNG, 2 prints, 4 empties the series, 5
        // toggles pause and 9 toggles rate. The index counts every component of the bar.
        return (AbstractButton) ((JToolBar) panel.getComponent(0)).getComponent(index);
    }

    /**
     * The interval field is the first JFormattedTextField in the panel, and its value takes effect
     * only when Apply is clicked.
     */
    private void applyInterval(int seconds) throws Exception
    {
        ((JFormattedTextField) ToolsTestSupport.find(panel, JFormattedTextField.class, null)).setValue(new Integer(seconds));
        ToolsTestSupport.click((JButton) ToolsTestSupport.find(panel, JButton.class, "Apply"));
    }

    private TimeSeries series(int i)
    {
        return panel.getChartPane().getDataset().getSeries(i);
    }

    /**
     * Polls every 100 ms for up to 100 rounds, about 10 seconds. It fails only if the series still
     * has fewer than count items by then.
     */
    private void waitForItems(TimeSeries s, int count) throws Exception
    {
        for (int i = 0; i < 100 && s.getItemCount() < count; i++)
        {
            Thread.sleep(100);
        }
        assertTrue(s.getItemCount() >= count);
    }

    private String[] exportCsv() throws Exception
    {
        // The file name ends in upper-case .CSV, which the CSV filter accepts, as
        // testSaveChoosersShowFoldersAndFilesOfEitherCase shows.
        File csv = File.createTempFile("graph", ".CSV");
        csv.deleteOnExit();
        ToolsTestSupport.click(tool(0));
        ToolsTestSupport.approveFile(csv, 5000);
        ToolsTestSupport.flush();
        BufferedReader in = new BufferedReader(new FileReader(csv));
        // Only the header and the first data row are read. The row is null when the export wrote
        // the header alone.
        String header = in.readLine();
        String row = in.readLine();
        in.close();
        return new String[] {header, row};
    }

    public void testGraphPlotsEachInstanceAndItsToolbarWorks() throws Exception
    {
        // One index per instance of the column, in row order. Series i is keyed "ifInOctets." plus
        // index i, so n is the number of series expected.
        int[] ifIndexes = ToolsTestSupport.ifColumn(1);
        int n = ifIndexes.length;
        panel = openGraph(".1.3.6.1.2.1.2.2.1.10");
        TimeSeriesCollection dataset = panel.getChartPane().getDataset();
        assertEquals(n, dataset.getSeriesCount());
        assertEquals("ifInOctets.1", series(0).getKey());
        StatisticsTableModel stats = panel.getTableModel();
        assertEquals("ifInOctets." + ifIndexes[n - 1], stats.getValueAt(n - 1, 1));

        // An interval of 0 is refused with a message box. An interval of 1 second is then applied
        // so that the series grows quickly.
        applyInterval(0);
        assertEquals("Invalid value.\nInterval should be a positive number.", ToolsTestSupport.closeMessage(5000));
        applyInterval(1);
        // the poll after the first 5-second sleep, then one each second
        waitForItems(series(0), 3);

        // Unticking column 0 of a statistics row removes its series from the dataset. So n
        // instances leave n - 1 series, and the export header lists instances 1 to n - 1.
        stats.setValueAt(Boolean.FALSE, 0, 0);
        assertEquals(n - 1, dataset.getSeriesCount());
        String[] csv = exportCsv();
        String header = "Date/Time";
        for (int i = 1; i < n; i++)
        {
            header += ",ifInOctets." + ifIndexes[i];
        }
        assertEquals(header, csv[0]);
        // With n = 1 the only series is already hidden, so the first export is header only and the
        // checks below apply to it directly. Otherwise the row holds the time plus n - 1 values,
        // which makes n fields.
        if (n > 1)
        {
            assertEquals(n, csv[1].split(",").length);
            for (int row = 1; row < n; row++)
            {
                stats.setValueAt(Boolean.FALSE, row, 0);
            }
            csv = exportCsv();
        }
        // with every series hidden only the header is written
        assertEquals("Date/Time", csv[0]);
        assertNull(csv[1]);
        // Every row is ticked again so that series(0) is plotted for the steps that follow.
        for (int row = 0; row < n; row++)
        {
            stats.setValueAt(Boolean.TRUE, row, 0);
        }

        File png = File.createTempFile("graph", ".png");
        png.deleteOnExit();
        ToolsTestSupport.click(tool(1));
        ToolsTestSupport.approveFile(png, 5000);
        ToolsTestSupport.flush();
        FileInputStream in = new FileInputStream(png);
        // A PNG file begins with byte 0x89 followed by 'P', so these two reads show that the image
        // was written in that format.
        assertEquals(0x89, in.read());
        assertEquals('P', in.read());
        in.close();

        // Print opens the page setup first (only a notice where the machine has no printer);
        // leaving it unchanged prints nothing
        ToolsTestSupport.click(tool(2));
        // Any dialog with a button is taken. It is either the page setup, which has Cancel, or the
        // no-printer notice, which has only OK.
        JDialog page = ToolsTestSupport.waitForDialog(JButton.class, 5000);
        JButton cancel = (JButton) ToolsTestSupport.find(page, JButton.class, "Cancel");
        ToolsTestSupport.click(cancel != null ? cancel : (JButton) ToolsTestSupport.find(page, JButton.class, "OK"));
        for (int i = 0; i < 50 && page.isShowing(); i++)
        {
            Thread.sleep(100);
        }
        assertFalse(page.isShowing());
        // No second dialog within 300 ms shows that closing the page setup led to no print dialog.
        assertNull(ToolsTestSupport.waitForDialog(JButton.class, 300));

        ToolsTestSupport.click(tool(5));
        // a poll already under way when the pause comes still lands, within the 1-second interval
        Thread.sleep(1200);
        // While paused, the count taken after the grace sleep must stay the same for 1.5 s more,
        // longer than one interval. The second click resumes polling, and one more item must then
        // arrive.
        int paused = series(0).getItemCount();
        Thread.sleep(1500);
        assertEquals(paused, series(0).getItemCount());
        ToolsTestSupport.click(tool(5));
        waitForItems(series(0), paused + 1);

        // Tool 4 empties the series. At most one poll already under way may add an item, and the
        // statistics row's column 6 then starts with 0.
        ToolsTestSupport.click(tool(4));
        ToolsTestSupport.flush();
        assertTrue(series(0).getItemCount() <= 1);
        assertEquals("0", stats.getValueAt(0, 6).toString().substring(0, 1));

        AbstractButton rate = tool(9);
        assertNotNull(rate.getIcon());
        ToolsTestSupport.click(rate);
        ToolsTestSupport.flush();
        // The rate button carries an icon and, once clicked, switches the poller to rate mode.
        assertTrue(GraphPanel.getPoller(panel).isRate());

        // Tools 6 to 8 toggle a fixed domain range of 60000 ms, the horizontal axis trace and the
        // domain gridlines.
        ToolsTestSupport.click(tool(6));
        ToolsTestSupport.click(tool(7));
        ToolsTestSupport.click(tool(8));
        ToolsTestSupport.flush();
        assertEquals(60000.0, panel.getChartPane().getChart().getXYPlot().getDomainAxis().getFixedAutoRange(), 0);
        assertTrue(panel.getChartPane().getChartPanel().getHorizontalAxisTrace());
        assertFalse(panel.getChartPane().getChart().getXYPlot().isDomainGridlinesVisible());

        // The poller is fetched before closing so that it can be joined after the panel is closed.
        // It must end within 3 seconds.
        PollingThread poller = GraphPanel.getPoller(panel);
        panel.getCloseListener().closeOperation(null);
        poller.join(3000);
        assertFalse(poller.isAlive());
        // Cleared so that tearDown does not end the closed panel's sessions again.
        panel = null;
    }

    public void testOidOfANodeWithoutSyntaxCannotBePlotted() throws Exception
    {
        try
        {
            // The system group node has no syntax, so the constructor refuses it with a
            // RuntimeException carrying that message.
            openGraph(".1.3.6.1.2.1.1");
            fail();
        }
        catch (RuntimeException e)
        {
            assertEquals("Can't plot graph for this OID.", e.getMessage());
        }
    }

    public void testGraphOfATargetsOid() throws Exception
    {
        // Built straight from a target and an OID and never added to a tab. The first polled
        // sysUpTime.0 value of a running agent is above 0.
        panel = new GraphPanel(ToolsTestSupport.agent(11161), ".1.3.6.1.2.1.1.3.0", false);
        assertEquals("sysUpTime.0", series(0).getKey());
        waitForItems(series(0), 1);
        assertTrue(((Number) series(0).getValue(0)).longValue() > 0);
    }

    public void testSaveChoosersShowFoldersAndFilesOfEitherCase() throws Exception
    {
        File folder = new File(System.getProperty("java.io.tmpdir"));
        // Both filters are built with a null argument here. They accept folders and files whose
        // extension matches in either case, but not each other's files.
        CsvChooserFileFilter csv = new CsvChooserFileFilter(null);
        assertTrue(csv.accept(folder) && csv.accept(new File("graph.csv")) && csv.accept(new File("graph.CSV")));
        PngFileFilter png = new PngFileFilter(null);
        assertTrue(png.accept(folder) && png.accept(new File("graph.png")) && png.accept(new File("GRAPH.PNG")));
        assertFalse(csv.accept(new File("graph.png")) || png.accept(new File("graph.csv")));
    }

    public void testPausedPollerResumesOnGoAndEndsOnClose() throws Exception
    {
        panel = new GraphPanel(ToolsTestSupport.agent(11161), ".1.3.6.1.2.1.1.3.0", false);
        PollingThread poller = GraphPanel.getPoller(panel);
        waitForItems(series(0), 1);
        // While holding the poller's monitor, the test waits until the poller is BLOCKED on that
        // same monitor. go() is called while the lock is still held, so the poller takes the
        // monitor only after go() has run.
        poller.pause();
        synchronized (poller)
        {
            // the poller has slept, seen the pause and stands at its wait; Continue comes now
            for (int i = 0; i < 100 && poller.getState() != Thread.State.BLOCKED; i++)
            {
                Thread.sleep(100);
            }
            assertEquals(Thread.State.BLOCKED, poller.getState());
            poller.go();
        }
        waitForItems(series(0), 2);

        // closing a paused graph ends its poller
        poller.pause();
        panel.getCloseListener().closeOperation(null);
        poller.join(10000);
        assertFalse(poller.isAlive());
    }
}
