package com.fenbetix.mibbrowser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.TableCellEditor;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.fenbetix.util.MibTree;
import com.fenbetix.util.SnmpTarget;

/**
 * The main window against snmpd on 127.0.0.1:11161: its parts, the operations from the bar, the
 * menus and the result-table popup, the SET dialog, the error paths, the result pane buttons and
 * Find.
 */
public class MibBrowserFrameOperationsTest
{
    /**
     * The agent's address in host:port form. Other tests also use the host@port form and
     * SnmpTarget objects.
     */
    static final String AGENT = "127.0.0.1:11161";
    /**
     * The instance OID whose row the result table names sysDescr.0.
     */
    static final String SYS_DESCR = ".1.3.6.1.2.1.1.1.0";

    /**
     * One main window per test run, with its config in a temporary folder.
     */
    @BeforeClass
    public static void openWindow() throws Exception
    {
        // A new folder, so the copy below finds no file in its way.
        File dir = Files.createTempDirectory("mibbrowser").toFile();
        // The window may already be open from earlier test classes in the same run, so it is
        // opened at most once.
        if (MibBrowser.getFrame() == null)
        {
            ToolsTestSupport.useTemporaryConfig();
            onEdt(new Runnable() {
                public void run() {
                    MibBrowser.configureUI2();
                    MibBrowser.openFrame();
                }
            });
        }
        // the tree holds RFC1213-MIB alone, whatever earlier tests loaded (5 MIBs at most)
        File mib = new File(dir, "RFC1213.MIB");
        Files.copy(MibBrowserFrameOperationsTest.class.getResourceAsStream("/RFC1213.MIB"), mib.toPath());
        // The loaded MIBs are dropped first, and the tree is then rebuilt from the single copied
        // file.
        MibLoaderThread.cleanupMibs();
        MibBrowser.reFreshTree(new String[] {mib.getPath()});
        // Waits up to 100 rounds of 50 ms for the loader to record a MIB, then up to as long again
        // for the module to show in the tree.
        for (int i = 0; i < 100 && MibLoaderThread.getMibs().length == 0; i++)
            Thread.sleep(50);
        waitForModule("RFC1213-MIB", true);
        // The second argument is 1, the 1-second value that GraphPanelTest's setUp describes other
        // tests leaving. That value keeps the timeout case below short.
        MibBrowser.getConfig().setGeneral(0, 1, true, "INFO", 162, 10, false, 1);
    }

    static void onEdt(Runnable r) throws Exception
    {
        SwingUtilities.invokeAndWait(r);
    }

    /**
     * For steps that may show a modal dialog, which would block invokeAndWait: returns once the
     * step has run or its dialog is up (the dialog's event loop runs the empty step).
     */
    static void later(Runnable r) throws Exception
    {
        SwingUtilities.invokeLater(r);
        ToolsTestSupport.flush();
    }

    /**
     * Windows left showing by earlier tests, which the lookups below pass over.
     */
    static List stale = new ArrayList();

    @Before
    public void passOverWindowsOfEarlierTests()
    {
        // Each test starts by recording what is showing, so only windows opened during the test
        // can match.
        stale.clear();
        Window[] windows = Window.getWindows();
        for (int i = 0; i < windows.length; i++)
            if (windows[i].isShowing())
                stale.add(windows[i]);
    }

    static JDialog showingDialog(Class content)
    {
        Window[] windows = Window.getWindows();
        // A window matches if it is a showing JDialog not in stale and either is itself of the
        // content class, as SnmpSetDialog is, or contains a component of it. The first match in
        // Window.getWindows order wins.
        for (int i = 0; i < windows.length; i++)
            if (windows[i] instanceof JDialog && windows[i].isShowing() && !stale.contains(windows[i])
                    && (content.isInstance(windows[i]) || ToolsTestSupport.find((Container) windows[i], content, null) != null))
                return (JDialog) windows[i];
        return null;
    }

    /**
     * 200 rounds of 50 ms, about 10 seconds, before the AssertionError.
     */
    static JDialog waitForDialog(Class content) throws Exception
    {
        for (int i = 0; i < 200; i++)
        {
            JDialog d = showingDialog(content);
            if (d != null)
                return d;
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog with " + content.getName());
    }

    static void close(final Window w) throws Exception
    {
        onEdt(new Runnable() {
            public void run() {
                w.dispose();
            }
        });
    }

    static boolean actionRunning()
    {
        // Every live thread is checked. Any SnmpActionThread still alive means that an operation
        // is running.
        Iterator it = Thread.getAllStackTraces().keySet().iterator();
        while (it.hasNext())
        {
            Object t = it.next();
            if (t instanceof SnmpActionThread && ((Thread) t).isAlive())
                return true;
        }
        return false;
    }

    /**
     * Waits for the running operation, closing the message boxes it shows; returns their texts.
     */
    static List finish() throws Exception
    {
        // Up to 400 rounds of 50 ms, about 20 seconds. The loop ends early once no message box
        // shows and no worker is alive, and the texts come back in the order they were shown.
        List messages = new ArrayList();
        JDialog last = null;
        for (int i = 0; i < 400; i++)
        {
            JDialog d = showingDialog(JOptionPane.class);
            if (d != null)
            {
                // String.valueOf turns a message that is not a string into text, so each entry can
                // be compared with a string.
                messages.add(String.valueOf(((JOptionPane) ToolsTestSupport.find(d, JOptionPane.class, null)).getMessage()));
                close(d);
                last = d;
            }
            else if (!actionRunning())
                break;
            else if (last != null)
                // a message box closed before its worker entered the modal loop keeps the worker
                // waiting until it is closed again
                close(last);
            Thread.sleep(50);
        }
        ToolsTestSupport.flush();
        return messages;
    }

    /**
     * Types the agent and OID into the operation bar and picks the operation in its combo, which
     * runs it.
     */
    static List runFromBar(final String address, final String oid, final String operation) throws Exception
    {
        later(new Runnable() {
            public void run() {
                // The tree selection and the result-table menu flag are reset, and the table is
                // cleared, before the combos are set. As a result, row 0 is the first row this
                // operation returns.
                MibBrowserFrame.getTree().clearSelection();
                BrowserMenus.setIsResultTableMenu(false);
                MibBrowserFrame.getTableModel().clear();
                AddressComboRegistry.getAddressCombo().setSelectedItem(address);
                AddressComboRegistry.getOIDCombo().setSelectedItem(oid);
                AddressComboRegistry.getOperationsCombo().setSelectedItem(operation);
            }
        });
        return finish();
    }

    static String cell(int row, int column)
    {
        // String.valueOf gives "null" for an empty cell rather than throwing.
        return String.valueOf(MibBrowserFrame.getTableModel().getValueAt(row, column));
    }

    static void click(final AbstractButton button) throws Exception
    {
        later(new Runnable() {
            public void run() {
                button.doClick();
            }
        });
    }

    /**
     * The button of the main window with the tooltip.
     */
    static AbstractButton button(String tooltip)
    {
        return ToolsTestSupport.withTooltip(MibBrowser.getFrame(), tooltip);
    }

    static JMenuItem menuItem(MenuElement menu, String text)
    {
        // Searches depth first over sub-elements, so items inside submenus and popups are found
        // too. The first item with exactly that text is returned.
        MenuElement[] items = menu.getSubElements();
        for (int i = 0; i < items.length; i++)
        {
            if (items[i] instanceof JMenuItem && text.equals(((JMenuItem) items[i]).getText()))
                return (JMenuItem) items[i];
            JMenuItem found = menuItem(items[i], text);
            if (found != null)
                return found;
        }
        return null;
    }

    @Test(timeout = 60000)
    public void windowHasMenusTreeBarTableAndStatusBar() throws Exception
    {
        JFrame frame = (JFrame) MibBrowser.getFrame();
        assertEquals("fenbeTix MIB Browser", frame.getTitle());
        JMenuBar bar = frame.getJMenuBar();
        String menus = "";
        for (int i = 0; i < bar.getMenuCount(); i++)
            menus += bar.getMenu(i).getText() + " ";
        // The trailing space comes from the loop adding one after each menu name.
        assertEquals("File Edit Operations Tools Help ", menus);
        assertTrue(treeHasModule("RFC1213-MIB"));
        // There are five operations while no table node is selected. Selecting ifTable adds
        // TABLEVIEW at the end, as loadFindSelectAndUnloadMibs checks.
        assertEquals(5, AddressComboRegistry.getOperationsCombo().getItemCount());
        assertNotNull(MibBrowser.getStatusBar());
        // Column 0 of the result table holds each row's name or OID.
        assertEquals("Name/OID", MibBrowserFrame.getResultTable().getColumnName(0));
    }

    @Test(timeout = 60000)
    public void getThenGetNextStepsThroughTheMib() throws Exception
    {
        // An empty list means that no message box was shown.
        assertEquals(new ArrayList(), runFromBar(AGENT, SYS_DESCR, AddressComboRegistry.GET));
        assertEquals("sysDescr.0", cell(0, 0));
        assertTrue(cell(0, 1).length() > 0);
        // the selected last row put its OID in the OID box, so Go steps on from there
        assertEquals(SYS_DESCR, AddressComboRegistry.getOIDCombo().getSelectedItem().toString());
        // Picking GETNEXT in the combo runs it from sysDescr.0 and appends sysObjectID.0 as row 1.
        // Go then steps once more to sysUpTime.0 as row 2, three rows in all.
        later(new Runnable() {
            public void run() {
                AddressComboRegistry.getOperationsCombo().setSelectedItem(AddressComboRegistry.GETNEXT);
            }
        });
        finish();
        click((AbstractButton) ToolsTestSupport.find(MibBrowser.getFrame(), AbstractButton.class, "Go"));
        finish();
        assertEquals(3, MibBrowserFrame.getTableModel().getRowCount());
        assertEquals("sysObjectID.0", cell(1, 0));
        assertEquals("sysUpTime.0", cell(2, 0));
        // The agent used is remembered in the config.
        assertTrue(MibBrowser.getConfig().getAgents().length > 0);
    }

    @Test(timeout = 60000)
    public void walkListsTheSubtreeAndStopEndsAWalk() throws Exception
    {
        // The host@port form is accepted too. Row 4 is sysName.0 because the system group lists
        // sysDescr, sysObjectID, sysUpTime, sysContact and sysName in that order.
        assertEquals(new ArrayList(), runFromBar("127.0.0.1@11161", ".1.3.6.1.2.1.1", AddressComboRegistry.WALK));
        int rows = MibBrowserFrame.getTableModel().getRowCount();
        assertTrue(rows >= 7);
        assertEquals("sysName.0", cell(4, 0));
        // a walk goes on past the subtree; enumerations show their labels
        int row = 0;
        // If ifAdminStatus.1 never comes, row reaches rows and the cell lookup below fails.
        while (row < rows && !cell(row, 0).equals("ifAdminStatus.1"))
            row++;
        assertEquals("up", cell(row, 1));

        // A walk from .1.3 runs long enough to be stopped. Once the first row shows, Stop is
        // clicked, and finish must return with no message in under 3 seconds.
        later(new Runnable() {
            public void run() {
                MibBrowserFrame.getTableModel().clear();
                AddressComboRegistry.getOIDCombo().setSelectedItem(".1.3");
                MibBrowserFrame.goAction("walk");
            }
        });
        for (int i = 0; i < 100 && MibBrowserFrame.getTableModel().getRowCount() == 0; i++)
            Thread.sleep(20);
        click(button("Stop operation"));
        long start = System.currentTimeMillis();
        assertEquals(new ArrayList(), finish());
        assertTrue(System.currentTimeMillis() - start < 3000);
    }

    @Test(timeout = 60000)
    public void setDialogRefusesBadValuesAndSets() throws Exception
    {
        // The current sysName.0 value is read first so that the SET below writes it back
        // unchanged.
        runFromBar(AGENT, ".1.3.6.1.2.1.1.5.0", AddressComboRegistry.GET);
        final String name = cell(0, 1);
        onEdt(new Runnable() {
            public void run() {
                AddressComboRegistry.getOperationsCombo().setSelectedItem(AddressComboRegistry.SET);
            }
        });
        final JDialog dialog = waitForDialog(SnmpSetDialog.class);
        final JComboBox type = (JComboBox) ToolsTestSupport.find(dialog, JComboBox.class, null);
        // The value field is found by position, as component 5 of the panel that holds the type
        // combo.
        final JTextField value = (JTextField) ((Container) type.getParent()).getComponent(5);
        assertEquals("Octet String", type.getSelectedItem());
        later(new Runnable() {
            public void run() {
                type.setSelectedItem("Integer");
                value.setText("abc");
            }
        });
        click((AbstractButton) ToolsTestSupport.find(dialog, AbstractButton.class, "OK"));
        // "abc" is refused for Integer with a message box, and the SET dialog stays open after
        // that box is closed.
        JDialog message = waitForDialog(JOptionPane.class);
        assertEquals("Invalid value for Integer: abc", ((JOptionPane) ToolsTestSupport.find(message, JOptionPane.class, null)).getMessage());
        close(message);
        assertTrue(dialog.isShowing());
        onEdt(new Runnable() {
            public void run() {
                type.setSelectedItem("Octet String");
                // Switches back to Octet String with the value read earlier. finish then returns
                // exactly one message, the success notice.
                value.setText(name);
            }
        });
        click((AbstractButton) ToolsTestSupport.find(dialog, AbstractButton.class, "OK"));
        List messages = finish();
        assertEquals(1, messages.size());
        assertEquals("SET succeeded", messages.get(0));
    }

    @Test(timeout = 60000)
    public void timeoutBadPortErrorStatusAndSnmpV3AreReported() throws Exception
    {
        // Nothing answers on port 24161, so the GET times out. A non-numeric port is refused
        // before any request is sent.
        assertEquals("SNMP request timed out", runFromBar("127.0.0.1:24161", SYS_DESCR, AddressComboRegistry.GET).get(0));
        assertEquals("Input Invalid!\nPort should be an Integer.", runFromBar("127.0.0.1:x", SYS_DESCR, AddressComboRegistry.GET).get(0));

        // A version 1 target. A GET of a missing OID under system returns the noSuchName error
        // status.
        final SnmpTarget v1 = new SnmpTarget("127.0.0.1", 11161, 1, "public", "private");
        later(new Runnable() {
            public void run() {
                AddressComboRegistry.getAddressCombo().addItem(v1);
                AddressComboRegistry.getAddressCombo().setSelectedItem(v1);
                AddressComboRegistry.getOIDCombo().setSelectedItem(".1.3.6.1.2.1.1.99.0");
                MibBrowserFrame.goAction("get");
            }
        });
        assertEquals("noSuchName", finish().get(0));

        final SnmpTarget v3 = new SnmpTarget("127.0.0.1", 11161, 3, "public", "private");
        // Version 3 parameters are set, yet the operation is refused with a message and no row is
        // added. The target is removed afterwards so that later tests select by address as before.
        v3.setV3Params("md5des", "MD5", "authpass123", "DES", "privpass123", "");
        later(new Runnable() {
            public void run() {
                // an equal target (same address) in the list would be selected instead
                JComboBox box = AddressComboRegistry.getAddressCombo();
                for (int i = box.getItemCount() - 1; i >= 0; i--)
                    if (v3.equals(box.getItemAt(i)))
                        box.removeItemAt(i);
                AddressComboRegistry.getAddressCombo().addItem(v3);
                AddressComboRegistry.getAddressCombo().setSelectedItem(v3);
                MibBrowserFrame.goAction("get");
            }
        });
        assertEquals("Cannot perform SNMPv3 operations in personal edition.", finish().get(0));
        assertEquals(0, MibBrowserFrame.getTableModel().getRowCount());
        onEdt(new Runnable() {
            public void run() {
                AddressComboRegistry.getAddressCombo().removeItem(v3);
            }
        });
    }

    @Test(timeout = 60000)
    public void resultPopupBatchGetRemoveRawDataAndClear() throws Exception
    {
        // GETSUBTREE of the system group fills the table. Rows 0 and 1 are selected, and a
        // right-button press on row 1 opens the result popup.
        runFromBar(AGENT, ".1.3.6.1.2.1.1", AddressComboRegistry.GETSUBTREE);
        final JTable table = MibBrowserFrame.getResultTable();
        onEdt(new Runnable() {
            public void run() {
                table.setRowSelectionInterval(0, 1);
                MouseEvent press = new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON3_DOWN_MASK,
                        10, table.getCellRect(1, 0, true).y + 2, 1, true, MouseEvent.BUTTON3);
                table.dispatchEvent(press);
            }
        });
        // The popup is the first element of the selected menu path, and it stays in use for Get
        // and Remove below.
        final JPopupMenu popup = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
        assertNotNull(menuItem(popup, "Remove"));
        int rows = MibBrowserFrame.getTableModel().getRowCount();
        click(menuItem(popup, "Get"));
        finish();
        // the two selected rows were read again and appended
        assertEquals(rows + 2, MibBrowserFrame.getTableModel().getRowCount());
        assertEquals("sysDescr.0", cell(rows, 0));
        assertEquals("sysObjectID.0", cell(rows + 1, 0));

        onEdt(new Runnable() {
            public void run() {
                table.setRowSelectionInterval(0, 1);
            }
        });
        // Removing rows 0 and 1 brings the count back to rows, since two rows had been added.
        // sysUpTime.0, formerly row 2, moves up to row 0.
        click(menuItem(popup, "Remove"));
        finish();
        // doClick does not close the popup as a mouse click would
        onEdt(new Runnable() {
            public void run() {
                MenuSelectionManager.defaultManager().clearSelectedPath();
            }
        });
        assertEquals(rows, MibBrowserFrame.getTableModel().getRowCount());
        assertEquals("sysUpTime.0", cell(0, 0));

        // The raw text begins with the OID of sysUpTime.0, now the first row.
        click(button("Raw Data"));
        JDialog raw = waitForDialog(JEditorPane.class);
        String text = ((JEditorPane) ToolsTestSupport.find(raw, JEditorPane.class, null)).getText();
        close(raw);
        assertTrue(text, text.startsWith("OID: .1.3.6.1.2.1.1.3.0\nValue: "));

        // Clear Table empties the model, and finish closes any message box it raises.
        click(button("Clear Table"));
        finish();
        assertEquals(0, MibBrowserFrame.getTableModel().getRowCount());
    }

    @Test(timeout = 60000)
    public void menuGetActsOnResultRowsSelectedByClicks() throws Exception
    {
        runFromBar(AGENT, ".1.3.6.1.2.1.1", AddressComboRegistry.GETSUBTREE);
        final JTable table = MibBrowserFrame.getResultTable();
        final int rows = MibBrowserFrame.getTableModel().getRowCount();
        onEdt(new Runnable() {
            public void run() {
                // a click on row 0, then Ctrl+click on row 2
                for (int row = 0; row <= 2; row += 2)
                {
                    // Only the second press holds Ctrl, so row 1, sysObjectID.0, stays out of the
                    // selection. Presses carry the button mask and releases do not.
                    int keys = row == 0 ? 0 : MouseEvent.CTRL_DOWN_MASK;
                    int y = table.getCellRect(row, 0, true).y + 2;
                    table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0,
                            keys | MouseEvent.BUTTON1_DOWN_MASK, 10, y, 1, false, MouseEvent.BUTTON1));
                    table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_RELEASED, 0, keys, 10, y, 1,
                            false, MouseEvent.BUTTON1));
                }
            }
        });
        // The first menu-bar item named Get acts on the two selected rows and appends sysDescr.0
        // and sysUpTime.0.
        click(menuItem(((JFrame) MibBrowser.getFrame()).getJMenuBar(), "Get"));
        finish();
        assertEquals(rows + 2, MibBrowserFrame.getTableModel().getRowCount());
        assertEquals("sysDescr.0", cell(rows, 0));
        assertEquals("sysUpTime.0", cell(rows + 1, 0));
    }

    static boolean treeHasModule(String prefix)
    {
        // The root's direct children are the modules, whose labels start with the module name.
        Object root = MibBrowserFrame.getTree().getModel().getRoot();
        for (int i = 0; i < MibBrowserFrame.getTree().getModel().getChildCount(root); i++)
            if (MibBrowserFrame.getTree().getModel().getChild(root, i).toString().startsWith(prefix))
                return true;
        return false;
    }

    static void waitForModule(String prefix, boolean loaded) throws Exception
    {
        // Waits up to 100 rounds of 50 ms for the tree to reach the wanted state, then asserts it.
        for (int i = 0; i < 100 && treeHasModule(prefix) != loaded; i++)
            Thread.sleep(50);
        assertEquals(prefix, loaded, treeHasModule(prefix));
    }

    /**
     * Opens Edit > Find, looks for the text and returns the dialog (still open).
     */
    static JDialog find(String text) throws Exception
    {
        click(menuItem(MibBrowser.getFrame() instanceof JFrame ? ((JFrame) MibBrowser.getFrame()).getJMenuBar() : null, "Find"));
        final JDialog dialog = waitForDialog(FindDialog.class);
        final String t = text;
        onEdt(new Runnable() {
            public void run() {
                ((JTextField) ToolsTestSupport.find(dialog, JTextField.class, null)).setText(t);
            }
        });
        click((AbstractButton) ToolsTestSupport.find(dialog, AbstractButton.class, "Find"));
        return dialog;
    }

    /**
     * The node properties table under the MIB tree.
     */
    static JTable propertiesTable(Container parent)
    {
        Component[] children = parent.getComponents();
        for (int i = 0; i < children.length; i++)
        {
            // The result table is told apart by its model. The first other JTable found in a
            // depth-first search is returned.
            if (children[i] instanceof JTable && ((JTable) children[i]).getModel() != MibBrowserFrame.getTableModel())
                return (JTable) children[i];
            if (children[i] instanceof Container)
            {
                JTable found = propertiesTable((Container) children[i]);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    static String selectedNode()
    {
        TreePath path = MibBrowserFrame.getTree().getSelectionPath();
        // Null when nothing is selected, otherwise the label of the selected node.
        return path == null ? null : path.getLastPathComponent().toString();
    }

    @Test(timeout = 60000)
    public void loadFindSelectAndUnloadMibs() throws Exception
    {
        final JFrame frame = (JFrame) MibBrowser.getFrame();
        // The MIB file comes from the test resources. The chooser dialog is found by its
        // JFileChooser and approved on the event thread.
        final File mib = new File(getClass().getResource("/mibs/test-v1.mib").toURI());
        click(menuItem(frame.getJMenuBar(), "Load MIBs"));
        final JDialog chooserDialog = waitForDialog(JFileChooser.class);
        onEdt(new Runnable() {
            public void run() {
                JFileChooser chooser = (JFileChooser) ToolsTestSupport.find(chooserDialog, JFileChooser.class, null);
                chooser.setSelectedFiles(new File[] {mib});
                chooser.approveSelection();
            }
        });
        waitForModule("TEST-V1-MIB", true);
        // Waits up to 50 rounds of 50 ms for the loader to list the absolute path. The config must
        // then list the same path.
        for (int i = 0; i < 50 && !Arrays.asList(MibLoaderThread.getMibs()).contains(mib.getAbsolutePath()); i++)
            Thread.sleep(50);
        assertTrue(Arrays.asList(MibBrowser.getConfig().getMibsInConfig()).contains(mib.getAbsolutePath()));

        // a trap node: its properties, and its OID is not put in the OID box as a scalar
        JDialog dialog = find("acmedooropen");
        assertEquals("acmeDoorOpen", selectedNode());
        close(dialog);
        // Property rows are read by position: column 0 names the field and column 1 holds its
        // value, trimmed of padding.
        JTable properties = propertiesTable(MibBrowser.getFrame());
        assertEquals("Enterprise", properties.getValueAt(1, 0));
        assertEquals("6", properties.getValueAt(2, 1).toString().trim());

        // Selecting a table node puts its OID in the OID box and adds TABLEVIEW as the last
        // operation.
        dialog = find("ifTable");
        assertEquals("ifTable", selectedNode());
        assertEquals(".1.3.6.1.2.1.2.2", AddressComboRegistry.getOIDCombo().getSelectedItem().toString());
        assertEquals("OID", properties.getValueAt(1, 0));
        assertEquals(".1.3.6.1.2.1.2.2", properties.getValueAt(1, 1).toString().trim());
        assertEquals(AddressComboRegistry.TABLEVIEW,
                AddressComboRegistry.getOperationsCombo().getItemAt(AddressComboRegistry.getOperationsCombo().getItemCount() - 1));
        // the next Find goes on; nothing more matches, so the message replaces the form until OK
        click((AbstractButton) ToolsTestSupport.find(dialog, AbstractButton.class, "Find"));
        // While the no-more-matches message is shown, the dialog holds no text field. After OK,
        // the form and its field are back.
        assertTrue(ToolsTestSupport.find(dialog.getContentPane(), JTextField.class, null) == null);
        click((AbstractButton) ToolsTestSupport.find(dialog, AbstractButton.class, "OK"));
        assertTrue(ToolsTestSupport.find(dialog.getContentPane(), JTextField.class, null) != null);
        close(dialog);

        click(menuItem(frame.getJMenuBar(), "UnLoad MIBs"));
        // The unload dialog is the one holding a JList. The loaded file is picked in it by its
        // absolute path.
        final JDialog unload = waitForDialog(JList.class);
        onEdt(new Runnable() {
            public void run() {
                ((JList) ToolsTestSupport.find(unload, JList.class, null)).setSelectedValue(mib.getAbsolutePath(), false);
            }
        });
        click((AbstractButton) ToolsTestSupport.find(unload, AbstractButton.class, "Ok"));
        // Only the test module goes: RFC1213-MIB stays in the tree, and the path leaves the
        // config.
        waitForModule("TEST-V1-MIB", false);
        waitForModule("RFC1213-MIB", true);
        assertTrue(!Arrays.asList(MibBrowser.getConfig().getMibsInConfig()).contains(mib.getAbsolutePath()));
    }

    @Test(timeout = 60000)
    public void reloadingTheTreeLoadsEachMibOnce() throws Exception
    {
        // The module and MIB counts are taken before the reload so that they can be compared with
        // the counts after it.
        final Object root = MibBrowserFrame.getTree().getModel().getRoot();
        int modules = MibBrowserFrame.getTree().getModel().getChildCount(root);
        int mibs = MibLoaderThread.getMibs().length;
        onEdt(new Runnable() {
            public void run() {
                // repaintAll starts the reload. Every MibLoaderThread found is then joined for up
                // to 10 seconds each before the counts are compared.
                MibLoaderThread.repaintAll();
            }
        });
        Iterator it = Thread.getAllStackTraces().keySet().iterator();
        while (it.hasNext())
        {
            Object t = it.next();
            if (t instanceof MibLoaderThread)
                ((Thread) t).join(10000);
        }
        ToolsTestSupport.flush();
        assertEquals(modules, MibBrowserFrame.getTree().getModel().getChildCount(root));
        assertEquals(mibs, MibLoaderThread.getMibs().length);
    }

    /**
     * Clicks the tree node with the label, with the keys held; on the event thread.
     */
    static void clickNode(String label, int keys)
    {
        // Walks the tree in preorder from the root to the first node with the label. If no such
        // node exists, nextElement throws NoSuchElementException.
        MibTree tree = MibBrowserFrame.getTree();
        Enumeration e = ((DefaultMutableTreeNode) tree.getModel().getRoot()).preorderEnumeration();
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
        while (!node.toString().equals(label))
            node = (DefaultMutableTreeNode) e.nextElement();
        TreePath path = new TreePath(node.getPath());
        // makeVisible expands the parents, so getPathBounds returns the node's bounds rather than
        // null.
        tree.makeVisible(path);
        Rectangle r = tree.getPathBounds(path);
        int[] ids = {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED};
        // Sends a press, a release and a click 5 pixels in from the node's left edge, at its
        // vertical middle. Only the press carries the button mask.
        for (int i = 0; i < ids.length; i++)
            tree.dispatchEvent(new MouseEvent(tree, ids[i], 0, i == 0 ? keys | MouseEvent.BUTTON1_DOWN_MASK : keys,
                    r.x + 5, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1));
    }

    @Test(timeout = 60000)
    public void propertiesShowTheClickedNodeAndATrapClearsTheRest() throws Exception
    {
        final JTable properties = propertiesTable(MibBrowser.getFrame());
        // Filled on the event thread and read after invokeAndWait returns.
        final Object[] shown = new Object[4];
        try
        {
            onEdt(new Runnable() {
                public void run() {
                    // a second column of the same table joins the selection
                    clickNode("ifIndex", 0);
                    clickNode("ifDescr", MouseEvent.CTRL_DOWN_MASK);
                    shown[0] = properties.getValueAt(0, 1);
                    shown[1] = "" + MibBrowserFrame.getTree().getSelectionCount();
                }
            });
            // The name cell begins with a space, so its first 8 characters are " ifDescr".
            assertEquals(" ifDescr", shown[0].toString().substring(0, 8));
            assertEquals("2", shown[1]);
            // a one-line description takes one row
            assertEquals(properties.getRowHeight(1), properties.getRowHeight(8));

            onEdt(new Runnable() {
                public void run() {
                    // the description was drawn and edited before the trap comes
                    properties.prepareRenderer(properties.getCellRenderer(8, 1), 8, 1);
                    TableCellEditor editor = properties.getCellEditor(8, 1);
                    editor.getTableCellEditorComponent(properties, properties.getValueAt(8, 1), false, 8, 1);
                    TreeSelectionListener[] listeners = MibBrowserFrame.getTree().getTreeSelectionListeners();
                    // The trap node is handed straight to the properties panel held by the tree's
                    // MibTreeSelectionListener, without a tree click.
                    for (int i = 0; i < listeners.length; i++)
                        if (listeners[i] instanceof MibTreeSelectionListener)
                            ((MibTreeSelectionListener) listeners[i]).propertiesPanel.setProp(
                                    new TrapGroupNode("t", "acme", 6, 3, "\"d\"", new String[] {"ifIndex"}));
                    shown[0] = properties.getValueAt(7, 1);
                    shown[1] = properties.getValueAt(8, 1);
                    Container cell = (Container) properties.prepareRenderer(properties.getCellRenderer(8, 1), 8, 1);
                    shown[2] = ((JTextArea) cell.getComponent(0)).getText();
                    editor.getTableCellEditorComponent(properties, properties.getValueAt(8, 1), false, 8, 1);
                    shown[3] = editor.getCellEditorValue();
                }
            });
            // Rows 7 and 8, the renderer's text and the editor's value must all be empty strings
            // after the trap.
            assertEquals(Arrays.asList(new Object[] {"", "", "", ""}), Arrays.asList(shown));
        }
        finally
        {
            onEdt(new Runnable() {
                public void run() {
                    // The finally block restores the shared tree: the selection is cleared, the
                    // column names are reset and sysDescr is clicked, so later tests see five
                    // operations again.
                    MibBrowserFrame.getTree().clearSelection();
                    ColumnSelection.cleanColumnNames();
                    // a node outside tables takes the table view out of the operations again
                    clickNode("sysDescr", 0);
                }
            });
        }
    }
}
