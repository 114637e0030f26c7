package com.fenbetix.mibbrowser.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;

import com.valnedor.EditableTable;

/**
 * Compare Devices against the two snmpd agents on 127.0.0.1:11161 and :11162, started from the
 * dialog behind the disabled Tools item.
 */
public class DeviceCompareTaskTest extends TestCase
{
    private ResultTableModel model;
    private EditableTable table;

    protected void setUp() throws Exception
    {
        ToolsTestSupport.openMainWindow();
        MibBrowser.getConfig().setGeneral(0, 1, true, "ERROR", 162, 3, false, -1);
        model = MibBrowserFrame.getTableModel();
        table = MibBrowserFrame.getResultTable();
        // as before any operation: two columns, no rows, no colours
        model.changeColumnCount(false);
        table.removeRowForegroundColor();
    }

    /**
     * The Tools item's listener opens the dialog for the address in the main window; the second
     * device, the operation and the OID are chosen in the dialog.
     */
    private void compare(String device2, String operation, String oid) throws Exception
    {
        // on the event thread, as the Tools item runs it: it updates the main window's address combo
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                AddressComboRegistry.getAddressCombo().setSelectedItem("127.0.0.1:11161");
                new CompareDevicesAction(table, model).actionPerformed(null);
            }
        });
        CompareDevicesPanel panel = (CompareDevicesPanel) ToolsTestSupport.waitForDialog(CompareDevicesPanel.class, 5000).getContentPane();
        assertTrue(DeviceCompareTask.isComparing());
        assertEquals("127.0.0.1:11161", panel.getAddress1Combo().getSelectedItem().toString());
        select(panel.getAddress2Combo(), device2);
        operationCombo(panel).setSelectedItem(operation);
        panel.setOidCombo(oid);
        ToolsTestSupport.click((JButton) ToolsTestSupport.find(panel, JButton.class, "Compare"));
    }

    private static void select(JComboBox combo, String address)
    {
        combo.setSelectedItem(address);
    }

    private static JComboBox operationCombo(CompareDevicesPanel panel)
    {
        Component[] fields = ((java.awt.Container) panel.getComponent(0)).getComponents();
        for (int i = 0; i < fields.length; i++)
        {
            if (fields[i] instanceof JComboBox && !((JComboBox) fields[i]).isEditable())
            {
                return (JComboBox) fields[i];
            }
        }
        return null;
    }

    private void waitForEnd() throws Exception
    {
        for (int i = 0; i < 100 && DeviceCompareTask.isComparing(); i++)
        {
            Thread.sleep(100);
        }
        // the flag drops before the task adds its rows, so the task itself is waited for
        Thread[] threads = new Thread[Thread.activeCount() + 10];
        for (int i = Thread.enumerate(threads) - 1; i >= 0; i--)
        {
            if (threads[i] instanceof DeviceCompareTask)
            {
                threads[i].join(10000);
            }
        }
        assertFalse(DeviceCompareTask.isComparing());
        ToolsTestSupport.flush();
        ToolsTestSupport.flush();
    }

    private Color foreground(int row)
    {
        // a selected row keeps the selection colour
        table.clearSelection();
        Component c = table.prepareRenderer(table.getCellRenderer(row, 0), row, 0);
        return c.getForeground();
    }

    public void testCompareShowsBothValuesWithDifferencesInBlueAndNAForAMissingSide() throws Exception
    {
        compare("127.0.0.1:11162", AddressComboRegistry.GET, ".1.3.6.1.2.1.1.6.0");
        waitForEnd();
        assertEquals(3, model.getColumnCount());
        assertEquals("Value ( 127.0.0.1:11162 )", model.getColumnName(2));
        assertEquals(1, model.getRowCount());
        assertEquals("lab", model.getValueAt(0, 1));
        assertEquals("lab2", model.getValueAt(0, 2));
        assertEquals(Color.BLUE, foreground(0));

        // the groups of the private community and of the v3 users exist on the first agent only
        compare("127.0.0.1:11162", AddressComboRegistry.GETSUBTREE, ".1.3.6.1.6.3.16.1.2.1.3");
        waitForEnd();
        int missing = 0;
        for (int row = 1; row < model.getRowCount(); row++)
        {
            if ("N/A".equals(model.getValueAt(row, 2)))
            {
                missing++;
                assertEquals(Color.BLUE, foreground(row));
            }
            else
            {
                assertEquals(model.getValueAt(row, 1), model.getValueAt(row, 2));
                assertFalse(Color.BLUE.equals(foreground(row)));
            }
        }
        assertEquals(5, missing);
    }

    public void testStopEndsTheCompareWithoutRows() throws Exception
    {
        compare("127.0.0.1:11162", AddressComboRegistry.WALK, ".1.3");
        for (int i = 0; i < 50 && DeviceCompareTask.getCompareOperation().equals("compare devices"); i++)
        {
            Thread.sleep(20);
        }
        Thread.sleep(200);
        DeviceCompareAction.stopDeviceCompare();
        waitForEnd();
        assertEquals(0, model.getRowCount());
    }

    public void testSilentSecondAgentReportsTimeout() throws Exception
    {
        compare("127.0.0.1:23161", AddressComboRegistry.GET, ".1.3.6.1.2.1.1.5.0");
        assertEquals("SNMP request timed out", ToolsTestSupport.closeMessage(10000));
        waitForEnd();
        assertEquals(0, model.getRowCount());
    }
}
