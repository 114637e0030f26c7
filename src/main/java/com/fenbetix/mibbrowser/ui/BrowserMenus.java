/*
 * Builds the browser's Swing menu bar, the operation menus and popups, the Tools and Help menus,
 * and the trap receiver window with its filter. All state is static. createMenus stores the result
 * table and model that later listeners receive, and it registers the top-level menus in a map
 * before the private add*MenuItems methods look them up. The trap pane must be built before the
 * receiver starts, because startTrapReceiver passes on the table model and toolbar buttons that
 * createTrapPane and initTrapTable create. Most branches depend on MibBrowser.edition, with
 * edition 0 getting the most items, and filter decides per trap whether it enters the trap table.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

import com.valnedor.ActionButton;
import com.valnedor.ControlPanel;
import com.valnedor.EditableTable;
import com.valnedor.TitleLabel;
import com.valnedor.UiUtils;
import com.fenbetix.snmp.SnmpTimeoutException;
import com.fenbetix.snmp.SnmpPduBase;
import com.fenbetix.util.AppSettings;
import com.fenbetix.util.ErrorLogger;
import com.fenbetix.util.MibTree;
import com.fenbetix.util.SnmpTarget;
import com.fenbetix.util.SizedIcon;

/**
 * Static-only holder for menu and trap-window state; its few instance methods work on the same
 * static fields, so any instance behaves the same.
 */
public class BrowserMenus {
    /**
     * Set by createMenus and handed by value to OperationGuardAction and CompareDevicesAction when
     * their items are built, so items built before createMenus receive whatever the field held
     * then.
     */
    private static EditableTable resultTable;
    private static ResultTableModel resultModel;
    /**
     * Top-level menus keyed "file", "edit", "operation", "tools" and "help"; createMenus fills it
     * before the add*MenuItems methods read it back by the same keys.
     */
    private static Hashtable menus = new Hashtable();
    private static HelpActionListener helpAction = new HelpActionListener(null);
    private static JEditorPane trapDetailPane;
    private static JTable trapTable;
    private static TrapTableModel trapTableModel;
    /**
     * Reused across receiver starts; its port is overwritten from the configuration on every
     * startTrapReceiver call.
     */
    private static PortConfig trapSettings = new PortConfig();
    /**
     * Replaced on each startTrapReceiver call; the previous thread reference is dropped, not
     * stopped here.
     */
    private static TrapReceiverThread trapReceiver;
    /**
     * Created lazily by the first showTrapReceiver call in edition 0 and then kept, since closing
     * only hides it.
     */
    private static JDialog trapDialog;
    /**
     * Setting keys passed to AppSettings.show to decide whether the matching Tools entries appear.
     */
    public static final String SHOW_TRAP_RECEIVER = "browser.showTrapReceiver";
    public static final String SHOW_TRAP_SENDER = "browser.showTrapSender";
    public static final String SHOW_CONFIG = "browser.showConfig";
    public static final String SHOW_LOG_WIN = "browser.showLogWin";
    public static final String SHOW_DISCOVERY = "browser.showDiscovery";
    private static JButton startTrapButton;
    private static JButton stopTrapButton;
    /**
     * Holds the isResultTable flag of the most recent operations-menu build or
     * setIsResultTableMenu call; every build overwrites it.
     */
    private static boolean resultTableMenu;
    /**
     * Selected tree node used by openFindDialog and expandSubtree; it must be set through
     * setUIMibTreeNode before either runs.
     */
    private static MibTreeNodeItem mibTreeNode;
    /**
     * Built at class load with a throwaway instance; because the state is static, that instance
     * reaches the same trap table as any other.
     */
    private static TrapFilterDialog trapFilter = new TrapFilterDialog(new BrowserMenus());

    /**
     * Creates the top-level menus in display order and registers each in the map. In edition 0 it
     * then fills them; elsewhere only the help items can be added.
     */
    public static JMenuBar createMenus(EditableTable resultTable, ResultTableModel model) {
        resultModel = model;
        BrowserMenus.resultTable = resultTable;
        JMenuBar menubar = new JMenuBar();
        menubar.putClientProperty("jgoodies.headerStyle", Boolean.TRUE);
        JMenu menu = menubar.add(new JMenu(AppSettings.getString("File")));
        menu.setMnemonic('F');
        // Registration must precede the add*MenuItems calls below, which fetch the menu by this
        // key.
        menus.put("file", menu);

        menu = menubar.add(new JMenu(AppSettings.getString("Edit")));
        menu.setMnemonic('E');
        menus.put("edit", menu);

        menu = menubar.add(new JMenu(AppSettings.getString("Operations")));
        menu.setMnemonic('O');
        menus.put("operation", menu);

        menu = menubar.add(new JMenu(AppSettings.getString("Tools")));
        menu.setMnemonic('T');
        menus.put("tools", menu);

        // The Help menu exists only when this first check is true.
        boolean helpMenu = MibBrowser.hasHelpMenu();
        if (helpMenu) {
            menu = menubar.add(new JMenu(AppSettings.getString("Help")));
            menu.setMnemonic('H');
            menus.put("help", menu);
        }
        // The other menus' items are only created in edition 0. Elsewhere those four top-level
        // menus stay empty.
        if (MibBrowser.edition == 0) {
            // Operations are filled first; getOperationsItem(false) inside it also resets
            // resultTableMenu to false.
            addOperationsMenuItems();
            addFileMenuItems();
            addEditMenuItems();
            addToolsMenuItems();
            // Re-read after the items are built; this later value alone decides whether help items
            // are added below.
            helpMenu = MibBrowser.hasHelpMenu();
        } //end of if (MibBrowser.edition == 0)

        if (helpMenu)
            addHelpMenuItems();

        return menubar;
    }

    /**
     * Shorthand for a menu with no graph tab that is not a result table.
     */
    public static void addOperationsItem(JComponent menu, boolean singleSelect) {
        addOperationsItem(menu, singleSelect, false, false);
    }

    /**
     * Adds operation items straight into the given component, using a different set of listeners
     * from getOperationsItem. Items are created fresh on each call.
     */
    public static void addOperationsItem(JComponent menu, boolean singleSelect,
                                         boolean hasGraphTab, boolean isResultTable) {
        int edition = MibBrowser.edition;
        resultTableMenu = isResultTable;
        JMenuItem item = null;
        // The Graph item is added only on this runtime check, and it is enabled only in edition 0
        // when no graph tab is open.
        if (MibBrowserFrame.isJDK14()) {
            item = createMenuItem(AddressComboRegistry.GRAPH, 'R');
            item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R,
                    ActionEvent.CTRL_MASK));
            item.addActionListener(new OperationGuardAction(resultTable, resultModel));
            if (edition == 0)
                item.setEnabled(!hasGraphTab);
            else
                item.setEnabled(false);
            menu.add(item);
            menu.add(new JSeparator());
        }

        item = createMenuItem(AddressComboRegistry.GET, 'G');
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G,
                ActionEvent.CTRL_MASK));
        item.addActionListener(new GetSelectedListener(singleSelect));
        menu.add(item);
        item = createMenuItem(AddressComboRegistry.GETNEXT, 'N');
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N,
                ActionEvent.CTRL_MASK));
        item.addActionListener(new GetNextAction(singleSelect));
        menu.add(item);
        item = createMenuItem(AddressComboRegistry.GETSUBTREE, 'E');
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E,
                ActionEvent.CTRL_MASK));
        // Get Subtree is built in every edition but gets a listener only in edition 0.
        if (edition == 0) {
            item.addActionListener(new GetSubtreeListener());
            item.setEnabled(!hasGraphTab);
        } else {
            item.setEnabled(false);
        }

        if (edition == 0) {
            if (!isResultTable)
                menu.add(item);
            item = createMenuItem(AddressComboRegistry.SET, 'S');
            item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,
                    ActionEvent.CTRL_MASK));
            item.addActionListener(new SetActionListener());
            menu.add(item);
            item = createMenuItem(AddressComboRegistry.WALK, 'W');
            item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W,
                    ActionEvent.CTRL_MASK));
            item.addActionListener(new WalkListener());
            item.setEnabled(!hasGraphTab);
        } else {
            item.setEnabled(false);
        }
        // Adds whatever item the variable holds: Walk in edition 0, otherwise the disabled Get
        // Subtree item, so other editions show Get Subtree but no Set or Walk.
        menu.add(item);

        item = createMenuItem(AddressComboRegistry.TABLEVIEW, 'T');
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T,
                ActionEvent.CTRL_MASK));
        item.addActionListener(new TableViewListener());
        // Table View starts disabled. In multi-select menus it is also put in
        // MibBrowserFrame.getListTableViewItem(), even when a result table leaves it out of this menu.
        item.setEnabled(false);
        // Outside edition 0 the item is not registered with MibBrowserFrame.getListTableViewItem()
        // and only goes into this menu for multi-select.
        if (edition == 0) {
            if (!singleSelect)
                MibBrowserFrame.getListTableViewItem().add(item);
            if (!isResultTable)
                menu.add(item);
        } else if (!singleSelect)
            menu.add(item);
    }

    public static EditableTable getResultTable() {
        return resultTable;
    }

    public static TrapFilterDialog getFilterDialog() {
        return trapFilter;
    }

    /**
     * Null until initTrapTable has run.
     */
    public static TrapTableModel getTrapTableModel() {
        return trapTableModel;
    }

    /**
     * Null until startTrapReceiver has run.
     */
    public static TrapReceiverThread getTrapReceiver() {
        return trapReceiver;
    }

    public static JTable getTrapTable() {
        return trapTable;
    }

    public static JEditorPane getTrapDetailPane() {
        return trapDetailPane;
    }

    /**
     * Stores the node for later Find and Expand actions; nothing is validated here.
     */
    public static void setUIMibTreeNode(MibTreeNodeItem node) {
        mibTreeNode = node;
    }

    /**
     * Builds a popup from getOperationsItem, turning each non-JMenuItem entry (the JSeparators)
     * into a popup separator. Outside edition 0 the loop adds one separator on its first pass and
     * breaks, so the popup holds only that separator; the list is never empty because Port View is
     * always included.
     */
    public static JPopupMenu getPopupMenu(boolean singleSelect) {
        int edition = MibBrowser.edition;
        JPopupMenu menu = new JPopupMenu();
        // This overload passes hasGraphTab and isResultTable as false, which also resets
        // resultTableMenu.
        ArrayList list = getOperationsItem(singleSelect);
        for (int i = 0; i < list.size(); i++) {
            Object obj = list.get(i);
            if (edition == 0) {
                if (obj instanceof JMenuItem)
                    menu.add((JMenuItem) obj);
                else
                    menu.addSeparator();
            }
            if (edition != 0)
                menu.addSeparator();
            if (edition != 0)
                break;
        }
        return menu;
    }

    public static ArrayList getOperationsItem(boolean singleSelect) {
        return getOperationsItem(singleSelect, false, false);
    }

    /**
     * The agent is looked up from the address combo before the try, so only steps inside the try
     * reach the handler.
     */
    public static void doPortView() {
        int edition = MibBrowser.edition;
        ResultTabPane mainPane = MibBrowserFrame.getMainTabbedPane();
        SnmpTarget snmp = MibBrowserFrame.getAgentProp(AddressComboRegistry.getAddressCombo());
        try {
            // Outside edition 0 the method returns here without any dialog or tab.
            if (edition != 0)
                return;
            if (snmp != null)
                JOptionPane.showMessageDialog(null, "This feature is not available in personal edition.",
                        AppSettings.getString("Info"), JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception e) {
            // Picks the tab message: in edition 0 a timeout gives TimeoutError, another
            // IOException gives OperationNotPermitted, and anything else NoDataAvailable. Outside
            // edition 0 the timeout flag is not replaced, so a timeout maps to
            // OperationNotPermitted.
            String message = null;
            boolean timeout = e instanceof SnmpTimeoutException;
            if (edition == 0 && timeout) {
                message = AppSettings.getString("TimeoutError", "Time out occurred.");
            } else {
                if (edition == 0)
                    timeout = e instanceof IOException;
                if (timeout) {
                    message = AppSettings.getString("OperationNotPermitted", "Operation not permitted. ");
                } else {
                    message = AppSettings.getString("NoDataAvailable",
                            AppSettings.NO_DATA_AVAILABLE);
                }
            }
            // With a known agent the tab title carries its IP address; edition 0 stops there,
            // while other editions also add the untitled tab below, giving two tabs.
            if (snmp != null) {
                mainPane.addTab(snmp.getIpAddress() + " - " +
                        AppSettings.getString("PortViewTitle", "Port View"), createHtmlPanel(message));
                if (edition == 0)
                    return;
            }
            mainPane.addTab(AppSettings.getString("PortViewTitle",
                    "Port View"), createHtmlPanel(message));
        }
    }

    /**
     * Returns a fresh list of JMenuItem and JSeparator entries for callers to place. Example,
     * edition 0 with single select, no result table and the JDK 1.4 check true: Find, Expand,
     * separator, Graph, separator, Port View, separator, Get, GetNext, Get Subtree, Set, Walk,
     * Table View, which is 13 entries. Edition 1 with multi-select gives Port View, separator,
     * Get, GetNext, Set and a disabled Walk, which is 6.
     */
    public static ArrayList getOperationsItem(boolean singleSelect,
                                              boolean hasGraphTab, boolean isResultTable) {
        int edition = MibBrowser.edition;
        resultTableMenu = isResultTable;
        ArrayList list = new ArrayList();
        JMenuItem item = null;
        // Outside edition 0 the Graph item follows singleSelect; in edition 0 the runtime check
        // below replaces it.
        boolean showGraph = singleSelect;
        if (edition == 0) {
            if (singleSelect) {
                // Tree-only actions that act on the node set through setUIMibTreeNode, added only
                // for a single selection in edition 0.
                item = new JMenuItem(AppSettings.getString("Find in subtree"));
                item.addActionListener(new ExecuteActionListener());
                list.add(item);
                item = new JMenuItem(AppSettings.getString("Expand subtree"));
                item.addActionListener(new ExpandSubtreeListener());
                list.add(item);
                list.add(new JSeparator());
            }
            showGraph = MibBrowserFrame.isJDK14();
        }
        if (showGraph) {
            item = createMenuItem(AddressComboRegistry.GRAPH, 'R');
            item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R,
                    ActionEvent.CTRL_MASK));
            item.addActionListener(new OperationGuardAction(resultTable, resultModel));
            if (edition == 0)
                item.setEnabled(!hasGraphTab);
            else
                item.setEnabled(false);
            list.add(item);
            list.add(new JSeparator());
        }
        // Port View is listed in every edition, so the list always has at least one entry.
        item = createMenuItem(AddressComboRegistry.PORTVIEW, 'O');
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O,
                ActionEvent.CTRL_MASK));
        item.addActionListener(new PortViewAction());
        list.add(item);
        list.add(new JSeparator());

        item = createMenuItem(AddressComboRegistry.GET, 'G');
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G,
                ActionEvent.CTRL_MASK));
        item.addActionListener(new GetSelectedRowsListener(singleSelect));
        list.add(item);
        item = createMenuItem(AddressComboRegistry.GETNEXT, 'N');
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N,
                ActionEvent.CTRL_MASK));
        item.addActionListener(new GetNextListener(singleSelect));
        list.add(item);
        item = createMenuItem(AddressComboRegistry.GETSUBTREE, 'E');
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E,
                ActionEvent.CTRL_MASK));
        if (edition == 0) {
            item.addActionListener(new GetSubtreeListener2());
            item.setEnabled(!hasGraphTab);
        } else {
            item.setEnabled(false);
        }

        // Get Subtree is listed only in edition 0 and never for a result table.
        if (edition == 0 &&
                !isResultTable)
            list.add(item);

        item = createMenuItem(AddressComboRegistry.SET, 'S');
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,
                ActionEvent.CTRL_MASK));
        // Unlike addOperationsItem, Set is listed in every edition.
        item.addActionListener(new SetActionListener2());
        list.add(item);

        item = createMenuItem(AddressComboRegistry.WALK, 'W');
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W,
                ActionEvent.CTRL_MASK));
        if (edition == 0) {
            item.addActionListener(new WalkListener());
            item.setEnabled(!hasGraphTab);
        } else {
            item.setEnabled(false);
        }
        list.add(item);

        item = createMenuItem(AddressComboRegistry.TABLEVIEW, 'T');
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T,
                ActionEvent.CTRL_MASK));
        item.addActionListener(new TableViewAction());
        // Table View starts disabled; in edition 0 multi-select lists also register it with
        // getListTableViewItem(), and result tables leave it out of the returned list.
        item.setEnabled(false);
        if (edition == 0) {
            if (!singleSelect)
                MibBrowserFrame.getListTableViewItem().add(item);
            if (!isResultTable)
                list.add(item);
        }
        return list;
    }

    /**
     * Wraps the message in a dark-red H1 HTML label, indented by four non-breaking spaces. Placing
     * it at NORTH keeps it at its preferred height at the top of the tab.
     */
    private static JPanel createHtmlPanel(String message) {
        TitleLabel label = new TitleLabel("<HTML><H1><FONT COLOR=\"#800000\">&nbsp;&nbsp;&nbsp;&nbsp;" + message + "</FONT></H1>");
        label.setAntiAlias(true);
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(label, BorderLayout.NORTH);
        return panel;
    }

    /**
     * Passes the currently stored tree node to the dialog and centres it on the main frame before
     * showing it.
     */
    static void openFindDialog() {
        FindDialog dialog = new FindDialog(MibBrowser.getFrame(),
                MibBrowser.isDialog(), mibTreeNode);
        UiUtils.centerOnFrame(MibBrowser.getFrame(), dialog);
        dialog.setVisible(true);
    }

    /**
     * Leaves leaves alone; otherwise the tree expands from the stored node. mibTreeNode must not
     * be null here.
     */
    public static void expandSubtree() {
        if (mibTreeNode.isLeaf())
            return;
        MibTree tree = MibBrowserFrame.getTree();
        tree.expandNode(mibTreeNode);
    }

    public static boolean isResultTableMenu() {
        return resultTableMenu;
    }

    public static void setIsResultTableMenu(boolean isResultTable) {
        resultTableMenu = isResultTable;
    }

    /**
     * Fills the Operations menu from the multi-select list and ends it with Stop.
     */
    private static void addOperationsMenuItems() {
        int edition = MibBrowser.edition;
        JMenu menu = (JMenu) menus.get("operation");
        JMenuItem item = null;

        // Multi-select, so in edition 0 the Table View item is also registered with
        // getListTableViewItem().
        ArrayList list = getOperationsItem(false);
        int i = 0;
        int length = list.size();
        for (; i < length; i++) {
            Object obj = list.get(i);
            // Outside edition 0 this breaks at i = 0 while the list has 6 entries, so the menu
            // gets neither items nor the separator, only Stop.
            if (edition != 0)
                break;
            if (obj instanceof JMenuItem)
                menu.add((JMenuItem) list.get(i));
            else
                menu.addSeparator();
        }

        // the separator is only added when the loop ran through all items
        if (i == length)
            menu.addSeparator();
        // Stop is added in every edition with Ctrl+P.
        item = createMenuItem(AppSettings.getString("Stop"), 'P');
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P,
                ActionEvent.CTRL_MASK));
        item.addActionListener(new StopCompareListener());
        menu.add(item);
    }

    /**
     * File menu: Load MIBs (Ctrl+L), UnLoad MIBs, a separator, then Exit.
     */
    private static void addFileMenuItems() {
        JMenu menu = (JMenu) menus.get("file");
        JMenuItem item = null;

        item = addMenuItem(menu, AppSettings.getString("Load MIBs"),
                "openmib.gif");
        item.setMnemonic('L');
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L,
                ActionEvent.CTRL_MASK));
        item.addActionListener(new LoadMibsMenuListener());
        // No icon file, so addMenuItem gives it a blank 16x16 icon that keeps its text aligned
        // with the iconed items.
        item = addMenuItem(menu, AppSettings.getString("UnLoad MIBs"), null);
        item.addActionListener(new OpenDialogListener());
        menu.addSeparator();

        item = addMenuItem(menu, AppSettings.getString("Exit"),
                "exit.gif");
        item.setMnemonic('X');
        item.addActionListener(new ExitMenuListener());
    }

    private static void addEditMenuItems() {
        JMenu menu = (JMenu) menus.get("edit");
        JMenuItem item = null;

        // Edit holds only Find, bound to Ctrl+F.
        item = addMenuItem(menu, AppSettings.getString("Find"), "findmenu.gif");
        item.setMnemonic('F');
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F,
                ActionEvent.CTRL_MASK));
        item.addActionListener(new LaunchAction());
    }

    /**
     * One show flag is reused for each setting in turn. Outside edition 0 only the Trap Sender
     * setting is read after Trap Receiver, so that value decides whether Options appears at the
     * end.
     */
    private static void addToolsMenuItems() {
        int edition = MibBrowser.edition;
        JMenu menu = (JMenu) menus.get("tools");
        JMenuItem item = null;
        boolean show = AppSettings.show(SHOW_TRAP_RECEIVER);

        if (show) {
            item = addMenuItem(menu, AppSettings.getString("Trap Receiver"),
                    null);

            // Underlines the character at index 5 of the localized label; Swing rejects an index
            // beyond the text, so the label needs at least six characters.
            item.setDisplayedMnemonicIndex(5);
            item.addActionListener(new OpenWindowListener());
        }

        show = AppSettings.show(SHOW_TRAP_SENDER);
        if (edition == 0) {
            if (show) {
                item = addMenuItem(menu, AppSettings.getString("Trap Sender"),
                        null);

                item.setMnemonic('S');
                item.addActionListener(new DeferredActionListener());
            }

            item = addMenuItem(menu, AppSettings.getString("Ping"), null);
            item.setMnemonic('P');
            item.addActionListener(new OpenPingListener());
            // Ping and Trace Route are added with listeners but start disabled.
            item.setEnabled(false);

            item = addMenuItem(menu, AppSettings.getString("Trace Route"), null);
            item.setMnemonic('T');
            item.addActionListener(new OpenTraceRouteListener());
            item.setEnabled(false);
            show = AppSettings.show(SHOW_DISCOVERY);
        }

        if (edition == 0) {
            if (show) {
                item = addMenuItem(menu, AppSettings.getString("Network Discovery"),
                        null);

                item.setMnemonic('N');
                item.addActionListener(new OpenNetworkDiscoveryListener());
            }
            // Disables whatever item was added last: Network Discovery when shown, otherwise the
            // already-disabled Trace Route.
            item.setEnabled(false);

            item = addMenuItem(menu, AppSettings.getString("Compare Devices"),
                    null);

            item.setMnemonic('D');
            item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D,
                    ActionEvent.CTRL_MASK));
            // Receives the result table and model stored by createMenus, which runs before this
            // method.
            item.addActionListener(new CompareDevicesAction(resultTable, resultModel));
            item.setEnabled(false);
            // In edition 0 the flag now follows the Log Window setting.
            show = AppSettings.show(SHOW_LOG_WIN);
        }

        if (edition == 0) {
            if (show) {
                menu.addSeparator();
                item = addMenuItem(menu, AppSettings.getString("Log Window"),
                        null);

                item.setMnemonic('L');
                item.addActionListener(new OpenLogWindowListener());
            }
            // In edition 0 the Options entry below follows the config setting.
            show = AppSettings.show(SHOW_CONFIG);
        }

        if (show) {
            menu.addSeparator();
            item = addMenuItem(menu, AppSettings.getString("Options"), null);
            item.setMnemonic('O');
            item.addActionListener(new SafeActionListener());
        }
    }

    /**
     * Help always gets its item with the shared listener. Edition 0 adds the license item for paid
     * professional installs plus a separator, and About closes the menu in every edition.
     */
    private static void addHelpMenuItems() {
        JMenu menu = (JMenu) menus.get("help");
        JMenuItem item;

        item = addMenuItem(menu, AppSettings.getString("Help"),
                "help.gif");
        item.setMnemonic('H');
        item.addActionListener(helpAction);

        if (MibBrowser.edition == 0) {
            if (MibBrowser.isPaidProf()) {
                item = addMenuItem(menu, AppSettings.getString("Apply License File"),
                        null);
                // Underlines the character at index 6 of the localized label, so that label needs
                // at least seven characters.
                item.setDisplayedMnemonicIndex(6);
                item.addActionListener(new LicenseAction());
            }
            menu.addSeparator();
        }

        menu.add(new AboutAction(MibBrowser.getFrame()));
    }

    /**
     * Builds a detached item whose mnemonic comes from the constructor, with left-aligned text to
     * the right of any icon; callers decide where it goes.
     */
    private static JMenuItem createMenuItem(String name,
                                            char mnemonic) {
        JMenuItem item = new JMenuItem(AppSettings.getString(name), mnemonic);
        item.setHorizontalAlignment(SwingConstants.LEFT);
        item.setHorizontalTextPosition(SwingConstants.RIGHT);
        return item;
    }

    /**
     * Appends the item to the menu before returning it, so call order is menu order. In edition 0
     * a null icon file gets a blank 16x16 icon and any other file is loaded; in other editions
     * every item gets the blank icon and iconFile is ignored.
     */
    private static JMenuItem addMenuItem(JMenu menu, String name, String iconFile) {
        int edition = MibBrowser.edition;
        JMenuItem item = menu.add(new JMenuItem(AppSettings.getString(name)));
        if (edition == 0) {
            if (iconFile == null) {
                item.setIcon(new SizedIcon(16, 16));
                item.setHorizontalTextPosition(SwingConstants.RIGHT);
                item.setHorizontalAlignment(SwingConstants.LEFT);
                return item;
            }
            item.setIcon(AppSettings.getImage(iconFile));
        }

        if (edition != 0)
            item.setIcon(new SizedIcon(16, 16));

        item.setHorizontalTextPosition(SwingConstants.RIGHT);
        item.setHorizontalAlignment(SwingConstants.LEFT);

        return item;
    }

    /**
     * The size is set before centring so that the centring uses the final 750x550 size.
     */
    static void openOptionsDialog() {
        int edition = MibBrowser.edition;
        OptionsDialog dialog = new OptionsDialog(MibBrowser.getFrame(), true);
        dialog.setSize(new Dimension(750, 550));
        Frame frame = MibBrowser.getFrame();
        // Edition 0 without a frame centres on the screen; with a frame it centres on the frame.
        if (edition == 0) {
            if (frame == null) {
                UiUtils.centerOnScreen(dialog);
                dialog.setVisible(true);
                return;
            }
        }
        UiUtils.centerOnFrame(frame, dialog);
        // Other editions are re-centred on the screen, overriding the frame placement.
        if (edition != 0) {
            UiUtils.centerOnScreen(dialog);
        }
        dialog.setVisible(true);
    }

    /**
     * Starts a new receiver thread on the configured default trap port. It needs the table model
     * and buttons from createTrapPane, so that must run first; failures are logged, not rethrown.
     */
    public static void startTrapReceiver(Component parent) {
        try {
            trapSettings.setPort(MibBrowser.getConfig().getDefaultTrapPort());
            trapReceiver = new TrapReceiverThread(parent,
                    trapSettings, trapTableModel, startTrapButton, stopTrapButton);
            trapReceiver.start();
        } catch (Exception ex) {
            ErrorLogger.error(ex);
        }
    }

    /**
     * Assembles the trap window: a toolbar with filter, start, stop and clear buttons above a
     * split pane holding the trap table and the HTML detail view. It replaces the static table,
     * model, detail pane and button fields each time it runs.
     */
    public static JComponent createTrapPane(Component parent) {
        JPanel trapPanel = new JPanel();
        trapPanel.setLayout(new BorderLayout());

        // create toolbar
        ControlPanel toolbar = new ControlPanel();
        toolbar.setBorder(UiUtils.createOneSidedBorder(new int[]{SwingConstants.TOP}, 0));
        ActionButton button = null;

        button = new ActionButton(AppSettings.getImage("filter.gif"));
        button.addActionListener(new FilterDialogListener());
        button.setToolTipText(AppSettings.getString("Trap Filter"));
        toolbar.add(button);

        button = new ActionButton(AppSettings.getImage("starttrapd.gif"));
        // Stored so startTrapReceiver and enableStartTrapdButton can reach this button later.
        startTrapButton = button;
        button.addActionListener(new StartTrapReceiverListener(parent));
        button.setToolTipText(AppSettings.getString("Start Trap Receiver"));
        toolbar.add(button);

        button = new ActionButton(AppSettings.getImage("stoptrapd.gif"));
        stopTrapButton = button;
        // Must come after stopTrapButton is assigned above; the stop button starts disabled until
        // a receiver runs.
        enableStopTrapdButton(false);
        button.addActionListener(new CloseSessionListener());
        button.setToolTipText(AppSettings.getString("Stop Trap Receiver"));
        toolbar.add(button);

        button = new ActionButton(AppSettings.getImage("cleartable.gif"));
        button.addActionListener(new ClearTrapsListener());
        button.setToolTipText(AppSettings.getString("Clear Table"));
        toolbar.add(button);

        // SwingConstants.HORIZONTAL has value 0, the same as JSplitPane.VERTICAL_SPLIT, so the
        // panes stack top and bottom, matching the setTopComponent and setBottomComponent calls.
        JSplitPane splitPane = new JSplitPane(SwingConstants.HORIZONTAL);
        splitPane.setPreferredSize(new java.awt.Dimension(600, 300));
        splitPane.setDividerSize(7);
        splitPane.setOneTouchExpandable(true);

        JEditorPane detailPane = new AntialiasedEditorPane();
        // Stored so displayTrap can render the selected trap here; a zero minimum size lets the
        // divider collapse it fully.
        trapDetailPane = detailPane;
        detailPane.setContentType("text/html");
        detailPane.setPreferredSize(new java.awt.Dimension(500, 200));
        detailPane.setMinimumSize(new java.awt.Dimension(0, 0));
        detailPane.setEditable(false);

        // Must run before trapTable is read on the next line, since it creates the table and its
        // model.
        initTrapTable();

        JTable table = trapTable;
        splitPane.setTopComponent(new JScrollPane(table));

        splitPane.setBottomComponent(new JScrollPane(detailPane));

        trapPanel.add(splitPane, BorderLayout.CENTER);
        // Weight 0.5 gives the table and detail pane equal shares of extra height.
        splitPane.setResizeWeight(0.5);
        // Assumes the trap model has at least three columns: widths 300, 100 and 150.
        table.getColumnModel().getColumn(0).setPreferredWidth(300);
        table.getColumnModel().getColumn(1).setPreferredWidth(100);
        table.getColumnModel().getColumn(2).setPreferredWidth(150);
        trapPanel.add(toolbar, BorderLayout.NORTH);

        return trapPanel;
    }

    /**
     * Renders the trap as HTML and moves the caret to 0 so the view starts at the top;
     * createTrapPane must have run first.
     */
    public static void displayTrap(SnmpPduBase trap) {
        trapDetailPane.setText(TrapReceiverThread.getMessageInHtml(trap));
        trapDetailPane.setCaretPosition(0);
    }

    /**
     * Creates the trap model and table and stores both in the static fields; the local model
     * variable shadows the field.
     */
    private static void initTrapTable() {
        // init table model
        TrapTableModel trapTableModel = new TrapTableModel(new BrowserMenus());
        BrowserMenus.trapTableModel = trapTableModel;
        JTable table = new JTable(trapTableModel);
        trapTable = table;
        trapTableModel.setTableHeader(table.getTableHeader());

        // setup listeners
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Single selection keeps the detail pane tied to one trap at a time.
        table.getSelectionModel().addListSelectionListener(new TrapSelectionListener());

        table.setShowGrid(true);
    }

    /**
     * In edition 0 the first call builds the dialog, its pane and the receiver; later calls only
     * show the hidden dialog again, so the receiver is started once here.
     */
    public static void showTrapReceiver() {
        try {
            JDialog dialog = trapDialog;
            if (MibBrowser.edition == 0) {
                if (dialog == null) {
                    trapDialog = new JDialog(MibBrowser.getFrame(), false);
                    trapDialog.setTitle(AppSettings.getString("Trap Receiver"));
                    trapDialog.setContentPane(createTrapPane(trapDialog));
                    trapDialog.setSize(700, 600);
                    // Hiding instead of disposing keeps the dialog, its table and the running
                    // receiver for the next showTrapReceiver call.
                    trapDialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
                    UiUtils.centerOnFrame(MibBrowser.getFrame(), trapDialog);
                    // Started after the pane exists, because the receiver takes its model and
                    // buttons.
                    startTrapReceiver(trapDialog);
                }
                dialog = trapDialog;
            }
            dialog.setVisible(true);
        } catch (Exception e) {
            ErrorLogger.error(e);
        }
    }

    /**
     * Enables or disables the start button and swaps its icon. In edition 0 a disabled button gets
     * the image from UiUtils.getRolloverImage and an enabled one the plain icon; other editions
     * always get the derived image. validate and repaint make the change visible at once.
     */
    public static void enableStartTrapdButton(boolean bool) {
        int edition = MibBrowser.edition;
        startTrapButton.setEnabled(bool);
        Image image = null;
        if (edition == 0) {
            if (!bool) {
                image = AppSettings.getImage("starttrapd.gif").getImage();
                startTrapButton.setIcon(UiUtils.getRolloverImage(image));
                startTrapButton.validate();
                startTrapButton.repaint();
                return;
            }
            startTrapButton.setIcon(AppSettings.getImage("starttrapd.gif"));
        }
        if (edition != 0) {
            image = AppSettings.getImage("starttrapd.gif").getImage();
            startTrapButton.setIcon(UiUtils.getRolloverImage(image));
        }
        startTrapButton.validate();
        startTrapButton.repaint();
    }

    /**
     * Same icon rule as enableStartTrapdButton, applied to the stop button; it needs
     * stopTrapButton to be assigned.
     */
    public static void enableStopTrapdButton(boolean bool) {
        int edition = MibBrowser.edition;
        stopTrapButton.setEnabled(bool);
        Image image = null;

        if (edition == 0) {
            if (!bool) {
                image = AppSettings.getImage("stoptrapd.gif").getImage();
                stopTrapButton.setIcon(UiUtils.getRolloverImage(image));
                stopTrapButton.validate();
                stopTrapButton.repaint();
                return;
            }
            stopTrapButton.setIcon(AppSettings.getImage("stoptrapd.gif"));
        }
        if (edition != 0) {
            image = AppSettings.getImage("stoptrapd.gif").getImage();
            stopTrapButton.setIcon(UiUtils.getRolloverImage(image));
        }
        stopTrapButton.validate();
        stopTrapButton.repaint();
    }

    /**
     * Rebuilds the table from every received trap under the current filter settings.
     */
    public void showFilterResult() {
        int edition = MibBrowser.edition;
        // The traps are read before clear() so that each one can be run back through filter().
        // filter() re-adds only the traps that pass.
        // Oldest first: addNewTrap inserts at the top, so the newest trap ends up first.
        ArrayList traps = new ArrayList(trapTableModel.getReceivedTrapsCollection());
        // Collections.sort is stable, so traps with equal times keep their relative order.
        Collections.sort(traps, new Comparator() {
            public int compare(Object a, Object b) {
                return ((TrapEntry) a).getTime().compareTo(((TrapEntry) b).getTime());
            }
        });
        trapTableModel.clear();
        TrapEntry trap = null;
        for (Iterator it = traps.iterator(); it.hasNext();) {
            trap = (TrapEntry) it.next();
            filter(trap);
            // Outside edition 0 only the oldest trap is re-filtered; the rest stay cleared.
            if (edition != 0)
                break;
        }
    }

    /**
     * Adds the trap to the table only if it passes the source, keyword and time checks. In edition
     * 0 all three apply; other editions skip source and keyword and accept only the ALL time
     * condition.
     */
    public void filter(TrapEntry trap) {
        int edition = MibBrowser.edition;

        String traps = trap.getIpAddress();
        String message = TrapTableModel.getDescription(trap.getTrap());
        long curTime = trap.getTime().getTime();

        if(edition == 0){
            if(trapFilter.getSourceList()==null){
            //null means not filter on source
            }else if(!trapFilter.getSourceList().isEmpty()){
                // Exact string match of the trap's IP address against the source list; an empty
                // list disables source filtering like null.
                if(!trapFilter.getSourceList().contains(traps)){
                    return;
                }
            }
        }

        // Null or whitespace-only keywords skip keyword filtering; only the time condition then
        // decides.
        String keywordInMessage = trapFilter.getKeywordInMessage();
        boolean acceptded= false;

        if(edition != 0){
            // Any time condition other than ALL leads to rejection below in these editions.
            acceptded = trapFilter.getTimeCondition().equals(trapFilter.TIME_CONDITION_ALL);
        }else if(keywordInMessage==null){
            //null means not filter on keyword
            acceptded = trapFilter.getTimeCondition().equals(
                    trapFilter.TIME_CONDITION_ALL);
        }else if(keywordInMessage.trim().length()>0){
            // Case-insensitive substring test using upper case on both sides in the default
            // locale; for example keyword "link" matches a "Link Down" description.
            if((message.toUpperCase().indexOf(keywordInMessage.toUpperCase()))<0){
                return;
            }
            acceptded = trapFilter.getTimeCondition().equals(trapFilter.TIME_CONDITION_ALL);
        }else{
            acceptded = trapFilter.getTimeCondition().equals(trapFilter.TIME_CONDITION_ALL);
        }

        // acceptded is true only for ALL; in edition 0 any other condition is compared with the
        // filter time in milliseconds, and an unknown condition lets the trap through.
        if(edition == 0){
            if(acceptded){
            }else if(trapFilter.getTimeCondition().equals(
                    trapFilter.TIME_CONDITION_AFTER)){
                // AFTER is strict: a trap exactly at the filter time is hidden; ONORAFTER below
                // keeps it.
                if(curTime<=trapFilter.getDateTimeInLong()){
                    return;
                }
            }else if(trapFilter.getTimeCondition().equals(
                    trapFilter.TIME_CONDITION_BEFORE)){
                if(curTime>=trapFilter.getDateTimeInLong()){
                    return;
                }
            }else if(trapFilter.getTimeCondition().equals(
                    trapFilter.TIME_CONDITION_ONORAFTER)){
                if(curTime<trapFilter.getDateTimeInLong()){
                    return;
                }
            }else if(trapFilter.getTimeCondition().equals(
                    trapFilter.TIME_CONDITION_ONORBEFORE)){
                if(curTime>trapFilter.getDateTimeInLong()){
                    return;
                }
            }else if(trapFilter.getTimeCondition().equals(
                    trapFilter.TIME_CONDITION_ON)){
                // dateOnTrap holds the filter time and dateOnTime the trap time. Date.toString
                // works to the second in the default time zone, so a filter of 10:15:30.000 keeps
                // a trap at 10:15:30.900.
                Date dateOnTrap=new Date(trapFilter.getDateTimeInLong());
                Date dateOnTime=trap.getTime();
                if(!dateOnTime.toString().equals(dateOnTrap.toString())){
                    return;
                }
            }else if(trapFilter.getTimeCondition().equals(
                    trapFilter.TIME_CONDITION_NOTON)){
                int res=0;
                long val2 = trapFilter.getDateTimeInLong();
                // Equal to the second, through Date.toString() as for "on", so "not on" hides
                // exactly the traps that "on" keeps.
                if(new Date(curTime).toString().equals(new Date(val2).toString())){
                    res = 0;
                }else if(curTime<val2){
                    res = -1;
                }else{
                    res = 1;
                }
                // Only an equal-to-the-second time rejects; the -1 and 1 results both fall through
                // to adding.
                if(res==0)
                    return;
            }

        }else if(!acceptded){
            return;
        }

        // Reached only by traps that passed every active check.
        trapTableModel.addNewTrap(trap);

    }
}
