package com.fenbetix.monitor.chart;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import junit.framework.TestCase;

import org.jfree.chart.plot.PiePlot;
import org.jfree.data.time.TimeSeries;

import com.fenbetix.mibbrowser.ui.MibBrowser;
import com.fenbetix.mibbrowser.ui.ToolsTestSupport;
import com.valnedor.ActionButton;
import com.valnedor.TitleLabel;

/**
 * Port View, built as doPortView would build it if the personal-edition notice did not stand in
 * for it: new MonitorPanel(frame, target, listeners), against snmpd on 127.0.0.1:11161.
 */
public class MonitorPanelTest extends TestCase
{
    private MonitorPanel panel;

    protected void setUp() throws Exception
    {
        ToolsTestSupport.openMainWindow();
        MibBrowser.getConfig().setGeneral(0, 1, true, "ERROR", 162, 3, false, -1);
        // The short interval lets curves grow quickly enough for waitForItems' limit and the Pause
        // check below.
        PortUtilConfig.setPortUtilInterval(1);
    }

    protected void tearDown() throws Exception
    {
        // Ends the panel's updates after each test, including failed ones.
        panel.getCloseListener().closeOperation(null);
    }

    private void open(int port) throws Exception
    {
        panel = new MonitorPanel(MibBrowser.getFrame(), ToolsTestSupport.agent(port), null);
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                JDialog window = new JDialog(MibBrowser.getFrame());
                window.setContentPane(panel);
                window.setSize(900, 700);
                window.setVisible(true);
            }
        });
    }

    private TimeSeries curve(int tab, int ifIndex)
    {
        // Returns the first time-series pane of the chart on the given tab, and that pane's series
        // for the ifIndex, or null when the port is not charted.
        PortUtilChartPanel chart = (PortUtilChartPanel) MonitorPanel.getTabbedPane(panel).getComponentAt(tab);
        return ((AbstractTimeSeriesPanel) chart.getAllTimeSeriesPanes().get(0)).getTimeSeries(new Integer(ifIndex));
    }

    private int items(int tab, int ifIndex)
    {
        TimeSeries series = curve(tab, ifIndex);
        // -1 marks "no series", which the tests use for unchecked or down ports, as opposed to an
        // empty series.
        return series == null ? -1 : series.getItemCount();
    }

    private void waitForItems(int tab, int ifIndex, int count) throws Exception
    {
        // Polls up to 100 times at 100 ms, about 10 s, then asserts the count was reached.
        for (int i = 0; i < 100 && items(tab, ifIndex) < count; i++)
        {
            Thread.sleep(100);
        }
        assertTrue(items(tab, ifIndex) >= count);
    }

    public void testPortViewShowsEveryPortAndUpdatesItsCharts() throws Exception
    {
        int[] ifIndexes = ToolsTestSupport.ifColumn(1);
        int[] operStatus = ToolsTestSupport.ifColumn(8);
        open(11161);
        // Polls up to 5 s for the tabbed pane, which is null until the agent has been read.
        for (int i = 0; i < 50 && MonitorPanel.getTabbedPane(panel) == null; i++)
        {
            Thread.sleep(100);
        }
        ToolsTestSupport.flush();
        JTabbedPane tabs = MonitorPanel.getTabbedPane(panel);
        assertEquals(5, tabs.getTabCount());
        assertEquals("Output Error Percentage", tabs.getTitleAt(4));
        ChartData data = MonitorPanel.getDataSource(panel);
        // One checker per ifIndex the agent lists.
        assertEquals(ifIndexes.length, data.getIfIndex2CheckerMapKeys().size());

        PortPieChartPanel pies = (PortPieChartPanel) ToolsTestSupport.find(panel, PortPieChartPanel.class, null);
        // The pie for ifIndex 1 must be titled Loopback; its tooltip is HTML with &nbsp; between
        // label and value.
        PortPieChart lo = (PortPieChart) pies.getChecker2ChartPaneMap().get(new Integer(1));
        assertEquals("Loopback", ((TitledBorder) lo.getBorder()).getTitle());
        String tip = lo.generateToolTip(null, null);
        assertTrue(tip, tip.indexOf("ifDescr:&nbsp;lo<br>") > 0 && tip.indexOf("10.0 Mbps") > 0);
        waitForItems(0, 1, 2);
        // a port that is down in the agent (ifb0, where the host has it) gets no slices and no curve
        for (int i = 0; i < operStatus.length; i++)
        {
            if (operStatus[i] == 2)
            {
                Integer down = new Integer(ifIndexes[i]);
                assertTrue(data.isDown(down));
                PortPieChart pie = (PortPieChart) pies.getChecker2ChartPaneMap().get(down);
                assertEquals(0, ((PiePlot) pie.getChart().getPlot()).getDataset().getItemCount());
                assertEquals(-1, items(0, ifIndexes[i]));
            }
        }

        ActionButton pause = (ActionButton) ToolsTestSupport.find(panel, ActionButton.class, "Pause");
        ToolsTestSupport.click(pause);
        ToolsTestSupport.flush();
        assertEquals("Continue", pause.getText());
        // With the interval at 1, 2500 ms would add points if Pause did not stop polling; Continue
        // must then add at least one.
        int paused = items(0, 1);
        Thread.sleep(2500);
        assertEquals(paused, items(0, 1));
        ToolsTestSupport.click(pause);
        waitForItems(0, 1, paused + 1);
        ToolsTestSupport.click((ActionButton) ToolsTestSupport.find(panel, ActionButton.class, "Clear Data"));
        ToolsTestSupport.flush();
        // A poll can land right after Clear Data, so up to one item is allowed.
        assertTrue(items(0, 1) <= 1);

        IfCheckBox box = (IfCheckBox) ToolsTestSupport.find(lo, IfCheckBox.class, null);
        // Unchecking the loopback box removes its series from tab 0 and tab 3 alike.
        ToolsTestSupport.click(box);
        ToolsTestSupport.flush();
        assertEquals(-1, items(0, 1));
        assertEquals(-1, items(3, 1));
        ToolsTestSupport.click((JButton) ToolsTestSupport.find((PortUtilChartPanel) tabs.getComponentAt(0), JButton.class, "Select All"));
        ToolsTestSupport.flush();
        assertTrue(box.isSelected());
        assertTrue(items(0, 1) >= 0);
        ToolsTestSupport.click((JButton) ToolsTestSupport.find((PortUtilChartPanel) tabs.getComponentAt(0), JButton.class, "Clear All"));
        ToolsTestSupport.flush();
        assertFalse(box.isSelected());
        // Clear All unchecks every port, shown by the last ifIndex losing its series.
        assertEquals(-1, items(0, ifIndexes[ifIndexes.length - 1]));
        ToolsTestSupport.click((JButton) ToolsTestSupport.find((PortUtilChartPanel) tabs.getComponentAt(0), JButton.class, "Select All"));
        ToolsTestSupport.flush();

        final JTabbedPane pane = tabs;
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                // Tab selection is changed on the event thread. The pie panel must then sit inside
                // tab 3, which starts updating.
                pane.setSelectedIndex(3);
            }
        });
        assertTrue(((PortUtilChartPanel) tabs.getComponentAt(3)).isStartUpdate());
        assertTrue(SwingUtilities.isDescendingFrom(pies, tabs.getComponentAt(3)));
        waitForItems(3, 1, 1);

        // closing the tab ends the updates
        panel.getCloseListener().closeOperation(null);
        // 300 ms lets any poll already running finish; after that, 1500 ms must add no items.
        Thread.sleep(300);
        int closed = items(3, 1);
        Thread.sleep(1500);
        assertEquals(closed, items(3, 1));
    }

    public void testSettingsAreSavedToTheConfigAndReadBack() throws Exception
    {
        open(11161);
        for (int i = 0; i < 50 && MonitorPanel.getTabbedPane(panel) == null; i++)
        {
            Thread.sleep(100);
        }
        ToolsTestSupport.flush();
        ToolsTestSupport.click((ActionButton) ToolsTestSupport.find(panel, ActionButton.class, "Settings"));
        PortColorDialog dialog = (PortColorDialog) ToolsTestSupport.waitForDialog(PortColorDialog.class, 5000);
        ToolsTestSupport.click((JButton) ToolsTestSupport.find(dialog, JButton.class, "Add"));
        ToolsTestSupport.flush();
        // Add appends a fourth row whose percentage is 10%.
        assertEquals(4, PortColorDialog.getColorTable(dialog).getRowCount());
        assertEquals("10%", PortColorDialog.getTableModel(dialog).getValueAt(3, 0));
        // Sets the value field to 3, which the reload below reads back as the interval.
        PortColorDialog.getValueField(dialog).setText("3");
        ToolsTestSupport.click((JButton) ToolsTestSupport.find(dialog, JButton.class, "Save"));
        assertEquals("Setttings updated.", ToolsTestSupport.closeMessage(5000));
        ToolsTestSupport.click((JButton) ToolsTestSupport.find(dialog, JButton.class, "Close"));
        ToolsTestSupport.flush();
        assertFalse(dialog.isDisplayable());

        // The interval and colour list are zeroed before loadConfig, so the values read back must
        // come from the saved config. The 10% entry sits at index 1 in the loaded list, unlike row
        // 3 in the dialog's table.
        PortUtilConfig.setPortUtilInterval(0);
        PortUtilConfig.setColorObjectList(null);
        MibBrowser.loadConfig();
        assertEquals(3, PortUtilConfig.getPortUtilInterval());
        List colors = PortUtilConfig.getColorObjectList();
        assertEquals(4, colors.size());
        assertEquals("10%", ((PercentColor) colors.get(1)).getPercent());
        assertEquals(java.awt.Color.orange, ((PercentColor) colors.get(1)).getColor());
        // Clears the colour list so the next test starts without it.
        PortUtilConfig.setColorObjectList(null);
    }

    public void testAgentThatDoesNotAnswerShowsTheTimeoutText() throws Exception
    {
        // Polls up to 5 s for the title label that shows the timeout text; no tabbed pane is
        // built.
        open(23162);
        TitleLabel label = null;
        for (int i = 0; i < 50 && label == null; i++)
        {
            Thread.sleep(100);
            label = (TitleLabel) ToolsTestSupport.find(panel, TitleLabel.class, null);
        }
        assertTrue(label.getText().indexOf("Time out occurred.") > 0);
        assertNull(MonitorPanel.getTabbedPane(panel));
    }
}
