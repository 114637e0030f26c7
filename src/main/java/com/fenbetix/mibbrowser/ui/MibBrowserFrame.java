/*
 * Builds and drives the main MIB browser window from static state. initWindow fills a frame or
 * dialog with an address and OID toolbar, a MIB tree above a properties table, and a tabbed result
 * area, and stores the tree, result table and model in static fields. performAction reads the
 * agent and OID from the combos and refuses to run while a device comparison or another SNMP
 * action is active. Otherwise it either starts an SnmpActionThread that writes into the result
 * table or opens a table-view tab. The tree selection supplies both the column set for table views
 * and the items sent with each SNMP action. Methods that use these static fields need initWindow
 * to have run first.
 */
package com.fenbetix.mibbrowser.ui;

import com.fenbetix.snmp.Mibs;
import com.fenbetix.util.EditableComboBox;
import com.fenbetix.util.SnmpTarget;
import com.fenbetix.util.AppSettings;
import com.fenbetix.util.ErrorLogger;
import com.fenbetix.util.MibNode;
import com.fenbetix.util.MibTree;
import com.jgoodies.uif_lite.component.Factory;
import com.jgoodies.uif_lite.panel.SimpleInternalFrame;
import com.valnedor.DockingFrame;
import com.valnedor.ControlPanel;
import com.valnedor.ActionButton;
import com.valnedor.EditableTable;
import com.valnedor.DockContainer;
import com.valnedor.StatusBar;
import com.valnedor.UiUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.tree.TreePath;

public class MibBrowserFrame {
    /**
     * Set only by the static initializer below; it is true when JList has a no-argument
     * getLayoutOrientation method.
     */
    private static boolean jdk14Supported = false;

    static {
        // The JList class object is cached in jListClass and loaded by name only on first use.
        // getMethod throws NoSuchMethodException when the method is absent, and that catch is what
        // leaves the flag false.
        try {
            Class cls = MibBrowserFrame.jListClass;
            if (cls == null) {
                cls = MibBrowserFrame.jListClass = MibBrowserFrame.loadClass("javax.swing.JList");
            }
            // Passing null as the parameter types looks up the no-argument method.
            Method m = cls.getMethod("getLayoutOrientation", null);
            if (m != null)
                jdk14Supported = true;
        } catch (NoSuchMethodException ex) {
            jdk14Supported = false;
        }
    }

    /**
     * The tree shown in the left panel, set by createTreePanel or setTree and read for selections
     * and column names.
     */
    private static MibTree mibTree;
    /**
     * Components that setTableView enables or disables together; each element must be a
     * JComponent.
     */
    private static List listTableViewItems = new ArrayList();

    /**
     * The most recently started SNMP action, which stopOperation stops; each new start replaces
     * it.
     */
    private static SnmpActionThread snmpOperation;

    /**
     * The result fields are assigned in createResultPane and stay null until initWindow has built
     * the main panel.
     */
    private static JPanel resultPanel;
    private static EditableTable resultTable;
    private static ResultTableModel tableModel;
    private static JScrollPane resultScrollPane;
    private static ResultTabPane mainTabbedPane;
    static Class jListClass;

    private MibBrowserFrame() {
    }

    public static boolean isJDK14() {
        return jdk14Supported;
    }

    public static List getListTableViewItem() {
        return listTableViewItems;
    }

    /**
     * The window must be a DockingFrame (any Frame is cast to JFrame and DockingFrame) or otherwise a
     * JDialog; any other Window type fails with ClassCastException.
     */
    static void initWindow(Window container) throws Exception {
        // Frames get a localized title and the application icon; dialogs get only a title.
        if (container instanceof Frame) {
            ((Frame) container).setTitle(AppSettings.getString("fenbeTix MIB Browser"));
            ((Frame) container).setIconImage(MibBrowser.getAppImage());
        } else {
            ((JDialog) container).setTitle(AppSettings.getString("MIB Browser"));
        }

        ErrorLogger.info("start creating frame");

        JPanel contentPanel = new JPanel();
        contentPanel.setLayout(new BorderLayout());

        // Only the frame variant gets a status bar, with status, time and JVM indicators.
        if (container instanceof Frame) {
            ((JFrame) container).setContentPane(contentPanel);

            StatusBar statusBarPanel = new StatusBar(
                    new JComponent[]{StatusBar.INDICATOR_STATUS, StatusBar.SEPARATOR,
                            StatusBar.INDICATOR_TIME, StatusBar.SEPARATOR,
                            StatusBar.INDICATOR_JVM}, true);

            ((DockingFrame) container).addStatusBar(statusBarPanel);
        } else {
            ((JDialog) container).setContentPane(contentPanel);
        }

        // The main panel must be built before the menus, because createMainPanel is what assigns
        // the resultTable and tableModel passed to createMenus.
        contentPanel.add(createMainPanel(), BorderLayout.CENTER);

        if (MibBrowser.isKeepMenuBar()) {
            JMenuBar menuBar = BrowserMenus.createMenus(resultTable, tableModel);
            if (container instanceof Frame)
                ((DockingFrame) container).setJMenuBar(menuBar);
            else
                ((JDialog) container).setJMenuBar(menuBar);

            menuBar.setBorder(UiUtils.createOneSidedBorder(new int[]{SwingConstants.BOTTOM}, 1));
        }

        ControlPanel toolBar = AddressComboRegistry.createComboBar();
        toolBar.setFloatable(false);

        // The toolbar takes the default background of a new button so that its colour matches the
        // buttons.
        toolBar.setBackground(new JButton().getBackground());

        // Client property read by the JGoodies look and feel to style the bar as a header.
        toolBar.putClientProperty("jgoodies.headerStyle",
                Boolean.TRUE);

        contentPanel.add(toolBar, BorderLayout.NORTH);

        // In a dialog, the shared MibBrowser.panel takes the bottom edge in place of a status bar.
        if (!(container instanceof Frame))
            contentPanel.add(MibBrowser.panel, BorderLayout.SOUTH);
        ErrorLogger.info("frame created");
    }

    private static JPanel createTreePanel() throws Exception {
        SimpleInternalFrame siFrame = new SimpleInternalFrame(
                AppSettings.getString("SNMP MIBs"));
        siFrame.setPreferredSize(new Dimension(300, 100));

        MibPropertiesPanel propertiesPanel = new MibPropertiesPanel(
                MibBrowser.getFrame());
        JScrollPane tableJsp = propertiesPanel.buildPanel();

        // The tree receives the properties panel when it is created, so that panel has to exist
        // first.
        mibTree = MibTreeFactory.create(propertiesPanel,
                new MibTreeRootNode(AppSettings.getString("MIB Tree")), new DefaultTreeNodeFactory());

        Component mibTreeScrollPane = new JScrollPane(mibTree);
        // Tree above properties table; the 0.8 resize weight gives the tree 80 percent of any
        // extra height.
        Component splitPane = Factory.createStrippedSplitPane(
                JSplitPane.VERTICAL_SPLIT, mibTreeScrollPane,
                tableJsp, 0.8f);
        siFrame.add(splitPane);

        return siFrame;
    }

    public static void setTableView(boolean enabled) {
        // Walks the list by index; an empty list changes nothing.
        int count = 0;
        while (count < getListTableViewItem().size()) {
            ((JComponent) getListTableViewItem().get(count)).setEnabled(enabled);
            count++;
        }
    }

    /**
     * Rebuilds ColumnSelection from the tree selection. The column set is cleared first, so an
     * empty selection leaves no columns.
     */
    public static void updateMibTableColumnNames() {
        // Clearing first means each call starts from an empty column set before the loop adds to
        // it.
        ColumnSelection.columnNames.clear();

        TreePath paths[] = mibTree.getSelectionPaths();
        if (paths == null)
            return;

        for (TreePath path : paths) {
            Object node = path.getLastPathComponent();
            // The first node that is not a MibTreeNodeItem ends the whole update, keeping any
            // columns already added for earlier paths.
            if (!(node instanceof MibTreeNodeItem))
                return;

            MibTreeNodeItem mNode = (MibTreeNodeItem) node;
            MibNode mibNode = mNode.getMibTreeNode();

            int selectionCount = mibTree.getSelectionCount();
            // With fewer than two selected nodes, a set holding one name or more than two names is
            // cleaned, and a set of exactly two loses this node's name and the update ends.
            if (selectionCount < 2) {
                if ((ColumnSelection.columnNames.size() == 1) || (ColumnSelection.columnNames.size() > 2)) {
                    ColumnSelection.cleanColumnNames();
                } else if (ColumnSelection.columnNames.size() == 2) {
                    ColumnSelection.columnNames.remove(mibNode.getRawName());
                    return;
                }
            }

            // When more names are held than nodes are selected, this node's name is dropped and
            // the update ends; otherwise the node and its path go to updateColumnNames.
            if (selectionCount < ColumnSelection.columnNames.size()) {
                ColumnSelection.columnNames.remove(mibNode.getRawName());
                return;
            }
            ColumnSelection.updateColumnNames(mibNode, path);

        }
    }

    public static void goAction(String target) {
        // A plain action, never a walk.
        performAction(target, false);
    }

    static void performAction(String target, boolean doWalk) {

        // An active device comparison blocks every action, with a warning naming the comparison.
        if (DeviceCompareTask.isComparing()) {
            JOptionPane.showMessageDialog(MibBrowser.getFrame(),
                    AppSettings.getString("Operation cannot be performed at this moment, ( comparing device: " +
                            DeviceCompareTask.getCompareOperation()
                            + " ).")
                    , "Error", JOptionPane.WARNING_MESSAGE);
            return;
        } else if (SnmpActionThread._isSnmpAction) {
            if (!SnmpActionThread._actionOperation.equals("get")
                    && !SnmpActionThread._actionOperation.equals("getnext")) {
                JOptionPane.showMessageDialog(MibBrowser.getFrame(),
                        AppSettings.getString("Operation cannot be performed at this moment, "
                                + "( SNMP Action " +
                                SnmpActionThread._actionOperation
                                + " ).")
                        , "Error", JOptionPane.WARNING_MESSAGE);
            }
            return;
        }

        // Both resets happen before any input is checked, so they take effect even when the
        // request is then rejected.
        tableModel.changeColumnCount(false);
        resultTable.removeRowForegroundColor();

        SnmpTarget agentProp;
        String oid;

        // getAgentProp shows its own error dialogs and returns null on bad input; getOid falls
        // back to .1.3 when the text is blank.
        agentProp = getAgentProp(AddressComboRegistry.getAddressCombo());


        oid = getOid(AddressComboRegistry.getOIDCombo());


        // Table View is matched by its exact text and bypasses the SNMP thread; showTableView
        // handles a null agent or OID itself.
        if (target.equals("Table View")) {
            showTableView(agentProp, oid);
            return;
        }

        // A null agent means the input was rejected, so no thread starts.
        if (agentProp != null) {
            snmpOperation
                    = new SnmpActionThread(MibBrowser.getFrame(), doWalk,
                    target, MibBrowser.getConfig(), agentProp, oid, getSelectedItems());
            // The thread is given the shared result table and model to write into, and both are
            // set before start.
            snmpOperation.setTable(resultTable);
            snmpOperation.setModel(tableModel);
            snmpOperation.start();
        }
    }

    private static void showTableView(SnmpTarget agentProp, String oid) {
        // Column names are rebuilt from the tree selection before the null checks, so the set is
        // refreshed even when no tab opens.
        updateMibTableColumnNames();
        if (agentProp == null || oid == null)
            return;
        SnmpTableViewFactory factory =
                new SnmpTableViewFactory(MibBrowser.getConfig(), agentProp);
        ResultTabPane mainTabbedPane = getMainTabbedPane();
        // The factory's panel is cast to SnmpTablePanel for its title and close listener, so it
        // must be one; the new tab is selected at once.
        JPanel panel = factory.createTableView(oid, ColumnSelection.getColumnNames(),
                MibBrowser.getFrame());
        mainTabbedPane.addTab(((SnmpTablePanel) panel).getTitle(),
                panel, ((SnmpTablePanel) panel).getCloseListener());
        mainTabbedPane.setSelectedComponent(panel);
    }

    private static List getSelectedItems() {
        List result = new ArrayList();

        // Items come from the MIB tree unless BrowserMenus reports the result-table menu, in which
        // case they come from the selected table rows.
        if (!BrowserMenus.isResultTableMenu()) {
            if (mibTree == null)
                return result;
            else if (mibTree.getSelectionPath() == null)
                return result;

            else if (mibTree.getSelectionPath().getLastPathComponent() == null)
                return result;

            // Only the node of the first selected path is added, even when several tree nodes are
            // selected.
            result.add(mibTree.getSelectionPath().getLastPathComponent());

        } else {
            int[] rows = resultTable.getSelectedRows();
            for (int currentRow : rows) {
                // Takes the column 0 value of each selected row, in ascending row order.
                result.add(tableModel.getValueAt(currentRow, 0));
            }
        }
        return result;
    }

    public static String getOid(JComboBox oidCombo) {
        // The editor's current text is used rather than the selected list item, so a typed OID
        // counts.
        String oid = oidCombo.getEditor().getItem().toString();
        if (oid == null || oid.trim().length() == 0)
            oid = ".1.3";
        return oid;
    }

    public static SnmpTarget getAgentProp(EditableComboBox addressCombo) {
        // A null selection means no address was entered or chosen; the user is told and null is
        // returned.
        Object address = addressCombo.getSelectedItem();
        if (address == null) {
            JOptionPane.showMessageDialog(MibBrowser.getFrame(), "Address of agent cannot be empty.",
                    "Error", JOptionPane.ERROR_MESSAGE);
            return null;
        }

        // The raw editor text; the cast requires the combo's editor component to be a JTextField.
        String addressStr
                = ((JTextField) (addressCombo.getEditor().getEditorComponent())).getText();

        SnmpTarget agentProp = null;
        boolean isSameAddress = false;

        // An SnmpTarget entry is reused only when the editor text still equals its toString;
        // otherwise new properties are parsed from the text.
        if (!(address instanceof String)) {
            // Reusing keeps the same stored SnmpTarget object when the user left its text
            // unchanged.
            if (addressStr.equals(address.toString())) {
                agentProp = (SnmpTarget) addressCombo.getSelectedItem();
            } else {
                isSameAddress = addressStr.equals(address.toString());
            }
        }

        if (agentProp == null) {
            try {
                // Parsing the text can throw NumberFormatException, which is reported to the user
                // as a non-integer port.
                if (!isSameAddress)
                    agentProp
                            = new SnmpTarget(addressStr);
                else
                    agentProp
                            = new SnmpTarget(address.toString());
            } catch (NumberFormatException ex) {
                JOptionPane.showMessageDialog(MibBrowser.getFrame(),
                        AppSettings.getString("Input Invalid!\nPort should be an Integer."),
                        "Error", JOptionPane.ERROR_MESSAGE);
                return null;
            }
            // Unset fields are filled from AgentPropertyDefaults, which is given the same text
            // that was parsed.
            agentProp = AgentPropertyDefaults.getInstance().fillAgentPropWithDefault(agentProp,
                    isSameAddress ? address.toString() : addressStr);


            // The object returned by addToAddressCombo replaces agentProp, becomes the selected
            // item and is saved with the configuration, so a new address persists.
            agentProp =
                    AppSettings.addToAddressCombo(AddressComboRegistry.getAddressCombo(), agentProp);
            addressCombo.setSelectedItem(agentProp);
            MibBrowser.getConfig().save(addressCombo);
        }

        // Checked for reused and new targets alike: a blank host gives a message, returns focus to
        // the combo and returns null.
        if (agentProp.getIpAddress() == null
                || agentProp.getIpAddress().trim().length() < 1) {
            JOptionPane.showMessageDialog(MibBrowser.getFrame(),
                    AppSettings.getString("Address is empty. Please input an IP address or host name."));
            addressCombo.requestFocus();
            return null;
        }
        return agentProp;
    }

    public static Component getComponentFromResultPane(int index) {
        // resultPanel holds only the tab pane, so index 0 returns it and any other index throws
        // ArrayIndexOutOfBoundsException.
        return resultPanel.getComponent(index);
    }

    public static ResultTabPane getMainTabbedPane() {
        return mainTabbedPane;
    }

    /**
     * The result cursor accessors dereference resultScrollPane, which is null until
     * createResultPane has run.
     */
    public static Cursor getResultPaneCursor() {
        return resultScrollPane.getCursor();
    }

    public static void setResultPaneCursor(Cursor cursor) {
        resultScrollPane.setCursor(cursor);
    }

    private static JComponent createResultPane() {
        ResultTableModel model = new ResultTableModel();
        // The model and table go into static fields that performAction, getSelectedItems,
        // buildResultText and the menus read.
        tableModel = model;

        EditableTable table = new EditableTable(model);
        resultTable = table;

        // Separate RowController instances handle motion events and mouse events.
        table.addMouseMotionListener(new RowController());
        table.addMouseListener(new RowController());
        table.setSortingEnabled(false);
        table.setAlternate(Color.white, new Color(233, 233, 233), true);

        // Row selection changes go to an OIDSelectionListener built with the same table and model.
        OIDSelectionListener oIDSelectionListener = new OIDSelectionListener(table, model);
        table.getSelectionModel().addListSelectionListener(oIDSelectionListener);

        // A vertical strip of clear, raw-data and stop buttons sits to the right of the table.
        ControlPanel buttonPanel = new ControlPanel(SwingConstants.VERTICAL);
        buttonPanel.setBorder(UiUtils.createOneSidedBorder(
                new int[]{SwingConstants.TOP, SwingConstants.BOTTOM}, 0));
        ActionButton clearButton =
                new ActionButton(AppSettings.getImage("cleartable.gif"));
        clearButton.addActionListener(new ClearCacheListener());
        clearButton.setToolTipText(AppSettings.getString("Clear Table"));
        buttonPanel.add(clearButton);

        ActionButton rawDataButton = new ActionButton(
                AppSettings.getImage("rawdata.gif"));
        rawDataButton.addActionListener(new RawDataListener());
        rawDataButton.setToolTipText(AppSettings.getString("Raw Data"));
        buttonPanel.add(rawDataButton);

        ActionButton stopButton =
                new ActionButton(AppSettings.getImage("stoptrapd.gif"));

        stopButton.addActionListener(new StopOperationListener());
        stopButton.setToolTipText(AppSettings.getString("Stop operation"));

        buttonPanel.add(stopButton);

        JPanel panel = new JPanel();
        JPanel resultTablePanel = new JPanel(new BorderLayout());
        panel.setLayout(new BorderLayout());

        resultScrollPane = new JScrollPane(table);
        resultTablePanel.add(resultScrollPane, BorderLayout.CENTER);
        resultTablePanel.add(buttonPanel, BorderLayout.EAST);

        // The result table is the first tab; showTableView adds table-view tabs beside it.
        mainTabbedPane = new ResultTabPane();
        mainTabbedPane.addTab(AppSettings.getString("Result Table"), resultTablePanel);
        panel.add(mainTabbedPane, BorderLayout.CENTER);

        resultPanel = panel;

        return panel;

    }

    private static JComponent createMainPanel() {
        DockContainer horizontalSplitPane = new DockContainer(false);
        // If the tree panel fails, createResultPane never runs and the result fields stay null;
        // the exception is logged and null is returned.
        try {

            DockContainer verticalSplitPane = new DockContainer(true);
            // The result pane is added with weight 2.0 against the tree panel's 1.
            verticalSplitPane.addPane(createTreePanel(), 1);
            verticalSplitPane.addPane(createResultPane(), 2.0F);
            verticalSplitPane.setFlat();

            horizontalSplitPane.addPane(verticalSplitPane, 3.0F);
            horizontalSplitPane.setFlat();
        } catch (Exception ex) {
            ErrorLogger.error(ex);
            return null;
        }
        return horizontalSplitPane;
    }

    public static void stopOperation() {
        // Stops the last started SNMP thread and then the MibConnector instance, skipping each one
        // that is absent.
        if (snmpOperation != null) {
            snmpOperation.stopAction();
        }
        MibConnector mibConnector = MibConnector.getMibInstance();
        if (mibConnector == null)
            return;
        mibConnector.stopAction();
    }

    public static boolean isToolbarVisible() {
        // The OID combo's visibility is used for the toolbar's; the result is false before the
        // combo exists.
        JComboBox box = AddressComboRegistry.getOIDCombo();
        if (box == null)
            return false;
        return box.isVisible();
    }

    /**
     * Synchronized on the class, so concurrent callers insert one at a time.
     */
    public static synchronized void updateOIDCombo(OIDInfo oidInfo) {
        int i = AddressComboRegistry.getOIDCombo().getItemCount();
        String oid = oidInfo.oid.toString();
        // If the selected item already has the same OID, nothing is inserted and the status stays
        // unchanged.
        if (i > 0) {
            Object item = AddressComboRegistry.getOIDCombo().getSelectedItem();
            if (item instanceof OIDInfo) {
                if (((OIDInfo) item).oid.equals(oidInfo.oid))
                    return;
            }
        }
        AddressComboRegistry.getOIDCombo().insertItemAt(oidInfo, 0);
        AddressComboRegistry.getOIDCombo().setSelectedIndex(0);

        // i is the count before insertion, so with 10 items the insert makes 11 and index 10, the
        // oldest, is removed, capping the list at 10.
        if (i > 9)
            AddressComboRegistry.getOIDCombo().removeItemAt(i);

        // The status shows the name from Mibs.translateOID, or the numeric OID when that returns
        // null.
        String name = Mibs.translateOID(oid, true);
        if (name == null) {
            name = oid;
        }

        MibBrowser.setStatusMessage(name);
    }

    private static String buildResultText() {
        // Builds plain text with one block per row; an empty table gives an empty string.
        int rows = tableModel.getRowCount();
        StringBuffer resultBuffer = new StringBuffer();

        // Two-column mode labels the second cell Value; three-column mode uses the model's own
        // names for columns 1 and 2.
        if (!ResultTableModel._isThreeColumn) {
            for (int i = 0; i < rows; i++) {
                // Column 0 text is passed through Mibs.lookupOID and printed in its string form.
                String oid = Mibs.lookupOID(tableModel.getValueAt(i, 0).toString()).toString();
                resultBuffer.append("OID: ").append(oid).append("\n");

                String value = tableModel.getValueAt(i, 1).toString();
                resultBuffer.append("Value: ").append(value).append("\n\n");

            }
        } else {
            for (int i = 0; i < rows; i++) {
                String oid = Mibs.lookupOID(tableModel.getValueAt(i, 0).toString()).toString();
                resultBuffer.append("OID: ").append(oid).append("\n");

                String value = tableModel.getValueAt(i, 1).toString();
                resultBuffer.append(tableModel.getColumnName(1))
                        .append(": ").append(value).append("\n");
                String value1 = tableModel.getValueAt(i, 2).toString();
                resultBuffer.append(tableModel.getColumnName(2))
                        .append(": ").append(value1).append("\n\n");
            }
        }

        return resultBuffer.toString();
    }

    private static void showResultDialog() {
        // The dialog is modal only when the browser runs as a dialog.
        JDialog resultDlg = new JDialog(MibBrowser.getFrame(), MibBrowser.isDialog());
        JEditorPane textArea = new JEditorPane();
        textArea.setText(buildResultText());
        // Moving the caret to 0 makes the view open at the first row instead of the end.
        textArea.setCaretPosition(0);
        resultDlg.getContentPane().add(new JScrollPane(textArea));
        resultDlg.setSize(600, 400);

        UiUtils.centerOnFrame(MibBrowser.getFrame(), resultDlg);
        resultDlg.setVisible(true);
    }

    public static MibTree getTree() {
        return mibTree;
    }

    public static void setTree(MibTree tree) {
        mibTree = tree;
    }

    /**
     * A missing class becomes NoClassDefFoundError, which the static initializer's catch does not
     * handle, so initialization of this class fails.
     */
    static Class loadClass(String classname) {
        try {
            return Class.forName(classname);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    static ResultTableModel getTableModel() {
        return tableModel;
    }

    static EditableTable getResultTable() {
        return resultTable;
    }

    static void displayResultDialog() {
        showResultDialog();
    }
}
