/*
 * Shows the properties of one MIB node as a two-column label/value table. buildPanel must run
 * before anything else, because it creates the table and scroll pane that setProp and its helpers
 * write into. For an ordinary node, setProp fills one row per property from the *_INDEX constants
 * and passes long descriptions to formatDescription. A TrapGroupNode is sent to showTrapDetails,
 * which relabels the rows for trap fields. Values get a leading space through formatValue, and
 * some cells hold two forms of the text joined by DELIM.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.Color;
import java.awt.Frame;

import javax.swing.JScrollPane;
import javax.swing.table.TableColumn;

import com.fenbetix.util.AppSettings;
import com.fenbetix.util.Bytes;
import com.fenbetix.util.MibNode;

public class MibPropertiesPanel {

    public static final String ONE_SPACE = " ";
    /**
     * Separator between two forms of one cell value, such as short name and full name, or plain
     * description and its HTML form.
     */
    public static final String DELIM = "!@#";
    DisableableTableModel table;
    JScrollPane scrollPane;
    static Class classRef; // java.lang.Object, looked up once by TruncatedTextCellEditor
    private java.awt.Frame frame;

    /**
     * Starting label/value rows; the row order matches the *_INDEX constants, and the static block
     * loads AppSettings before the labels are looked up.
     */
    public static final Object[][] DATA;

    static {
        AppSettings.loadResources();
        DATA = new Object[][]{

                {
                        AppSettings.getString("Name"),
                        ""
                },
                {
                        AppSettings.getString("OID"),
                        ""
                },
                {
                        AppSettings.getString("MIB"),
                        ""
                },
                {
                        AppSettings.getString("Syntax"),
                        ""
                },
                {
                        AppSettings.getString("Access"),
                        ""
                },
                {
                        AppSettings.getString("Status"),
                        ""
                },
                {
                        AppSettings.getString("DefVal"),
                        ""
                },
                {
                        "Indexes",
                        ""
                },
                {
                        AppSettings.getString("Descr"),
                        ""

                }
        };
    }

    public static final int NAME_INDEX = 0;
    public static final int OID_INDEX = 1;
    public static final int MIB_INDEX = 2;
    public static final int SYNTAX_INDEX = 3;
    public static final int ACCESS_INDEX = 4;
    public static final int STATUS_INDEX = 5;
    public static final int DEFVAL_INDEX = 6;
    public static final int INDEXES_INDEX = 7;
    public static final int DESCR_INDEX = 8;

    /**
     * Must equal the row count of DATA, since the clearing and relabelling loops run over exactly
     * this many rows.
     */
    public static final int NUM_OF_ROWS = 9;


    public MibPropertiesPanel(Frame frame) {
        this.frame = frame;
    }

    public JScrollPane buildPanel() {
        String[] colName = new String[]{
                AppSettings.getString("Name"),
                AppSettings.getString("Value")
        };


        DisableableTableModel model = new DisableableTableModel(this,
                DATA, colName);
        model.setShowGrid(true);
        model.setColumnDisable(0);
        model.setRowDisable(0);
        //Hide table's header
        model.setTableHeader(null);
        model.setAlternate(new Color(233, 233, 233), Color.white, true);
        model.setSortingEnabled(false);

        MultiLineCellRenderer cellRenderer = new MultiLineCellRenderer();
        // The renderer is registered by column class, so it applies to every column that reports
        // the same class as column 1.
        model.setDefaultRenderer(model.getColumnClass(1), cellRenderer);

        model.getColumnModel()
                .getColumn(1)
                .setCellEditor(new TruncatedTextCellEditor(model, frame));

        // The label column is held to at most 65 pixels, and the value column gets the remaining
        // width.
        TableColumn tc = model.getColumnModel().getColumn(0);
        tc.setPreferredWidth(65);
        tc.setMaxWidth(65);

        table = model;

        scrollPane = new JScrollPane(table);

        return scrollPane;
    }

    /**
     * Shows the details of a trap node.
     *
     * @param trapGroup the trap node
     */
    private void showTrapDetails(TrapGroupNode trapGroup) {
        // The trap layout reuses rows 0 to 5 with its own labels, so all nine labels and values
        // are cleared first.
        for (int i = 0; i < NUM_OF_ROWS; i++) {
            table.setValueAt("", i, 0);
            table.setValueAt("", i, 1);
        }

        table.setValueAt(AppSettings.getString("Name"), NAME_INDEX, 0);
        table.setValueAt(formatValue(trapGroup.getName()), NAME_INDEX, 1);

        // The trap layout writes its own labels into rows 1 to 5 whatever their *_INDEX names say;
        // setProp later restores every label from DATA when an ordinary node is shown.
        table.setValueAt(AppSettings.getString("Enterprise"), 1, 0);
        table.setValueAt(formatValue(trapGroup.getEnterprise()), 1, 1);

        table.setValueAt(AppSettings.getString("Generic"), 2, 0);
        table.setValueAt(MibPropertiesPanel.ONE_SPACE + trapGroup.getGeneric(),
                2, 1);

        table.setValueAt(AppSettings.getString("Speicific"), 3, 0);
        table.setValueAt(ONE_SPACE + trapGroup.getSpecific(), 3, 1);

        String var[] = trapGroup.getObjects();
        String varStr = "";

        // Variable names are joined with ", ", so {"ifIndex", "ifDescr"} becomes "ifIndex,
        // ifDescr"; when the array is null the row stays empty.
        if (var != null) {

            int i = 0;
            while (i < var.length - 1) {
                varStr = varStr + var[i] + ", ";
                i++;
            }

            varStr = varStr + var[var.length - 1];

        }

        table.setValueAt(AppSettings.getString("Variables"), 4, 0);
        table.setValueAt(formatValue(varStr), 4, 1);

        // DESCR_INDEX - 3 is row 5, which in the trap layout holds the description.
        table.editCellAt(DESCR_INDEX - 3, 1);

        table.setValueAt(AppSettings.getString("Descr"), 5, 0);
        String description = trapGroup.getDescription();
        table.setValueAt(formatValue(description), DESCR_INDEX - 3, 1);
    }

    /**
     * Builds the text of the index row; table and column nodes show the row node's indexes.
     */
    private String buildIndexText(MibNode node) {
        // A table node is swapped for its first child and a column node for its parent, so the
        // indexes always come from the row entry node.
        if (node.isTableNode()) {
            node = (MibNode) node.getFirstChild();
        } else if (node.isTableColumnNode()) {
            node = (MibNode) node.getParent();
        }

        String idx[] = node.getIndice();
        String augments = node.getAugments();

        String indexStr = "";
        if (idx != null && idx.length > 0) {
            int i = 0;
            while (i < idx.length - 1) {
                indexStr = indexStr + idx[i] + ", ";
                i++;
            }

            // After the loop i equals idx.length - 1, so the last index is appended without a
            // trailing comma.
            indexStr = indexStr + idx[i];
        }

        table.setValueAt("Indexes", INDEXES_INDEX, 0);


        if (augments != null && augments.length() > 0) {
            // Augments text is appended straight after any indexes, and the row label changes to
            // "Augments".
            indexStr = indexStr + augments;

            table.setValueAt("Augments", INDEXES_INDEX, 0);
        }

        String var[] = node.getObjects();
        if (var == null) {
            return indexStr;
        }

        // Object names are appended to the same text. The row can therefore hold indexes, augments
        // and objects together, labelled with the last kind found.
        table.setValueAt("Objects", INDEXES_INDEX, 0);

        int j = 0;
        while (j < var.length - 1) {
            indexStr = indexStr + var[j] + ", ";
            j++;
        }

        indexStr = indexStr + var[var.length - 1];

        return indexStr;
    }

    /**
     * Returns at once on null. Trap nodes take the trap layout instead. Other nodes first get the
     * MIB row, then all labels are restored from DATA, then the values are filled in row order.
     */
    public void setProp(MibNode node) {
        if (node == null) {
            return;
        }


        if (node instanceof TrapGroupNode) {
            showTrapDetails((TrapGroupNode) node);
            return;
        }
        // The internet root node has no module, so its MIB cell is blanked.
        boolean isInternetNode = ".iso.org.dod.internet".equals(node.getFullName());


        if (isInternetNode) {
            table.setValueAt("", MIB_INDEX, 1);
        } else {
            table.setValueAt(formatValue(node.getModuleName()), MIB_INDEX, 1);
        }


        for (int i = 0; i < NUM_OF_ROWS; i++) {
            table.setValueAt(DATA[i][0], i, NAME_INDEX);
        }
        table.editCellAt(DESCR_INDEX, 1);


        if (node == null) {
            for (int row = 0; row < NUM_OF_ROWS; row++) {
                table.setValueAt(null, row, 1);
            }
            return;
        }


        // The name cell holds the short name and the full name joined by DELIM.
        String nameStr = "" + node.getName().toString() + DELIM +
                node.getFullName().toString();
        table.setValueAt(formatValue(nameStr), NAME_INDEX, 1);

        String oid = node.getOID().toString();

        table.setValueAt(formatValue(oid), OID_INDEX, 1);

        // The table has already shown the OID without a suffix; only the combo entry of a scalar
        // node gets ".0", so 1.3.6.1.2.1.1.1 is offered as 1.3.6.1.2.1.1.1.0.
        if (oid != null && oid.length() > 0) {
            boolean leaf = node.isScalarNode();
            if (leaf) {
                oid += ".0";
            }

            // The same flag variable is reused for toolbar visibility; the OID combo is updated
            // only while the toolbar shows.
            leaf = MibBrowserFrame.isToolbarVisible();
            if (leaf) {
                OIDInfo item1 = new OIDInfo(oid, node.getSyntax());
                MibBrowserFrame.updateOIDCombo(item1);
            }
        }

        table.setValueAt(formatValue(node.getSyntax()), SYNTAX_INDEX, 1);

        table.setValueAt(formatValue(node.getAccess()), ACCESS_INDEX, 1);
        table.setValueAt(formatValue(node.getStatus()), STATUS_INDEX, 1);
        table.setValueAt(formatValue(node.getDefVal()), DEFVAL_INDEX, 1);

        String index = null;
        index = buildIndexText(node);
        table.setValueAt(formatValue(index), INDEXES_INDEX, 1);

        String description = node.getDescription();

        // A null description clears the cell through formatValue and leaves the row height
        // unchanged.
        if (description == null) {
            table.setValueAt(formatValue(description), DESCR_INDEX, 1);
            return;
        }

        // sets the description row itself
        formatDescription(description, DESCR_INDEX);
    }

    /**
     * Prefixes a space for display, so 42 gives " 42"; null stays null, which clears the cell.
     */
    private String formatValue(Object value) {
        if (value == null) {
            return null;
        }
        return "" + ONE_SPACE + value;
    }

    private String formatDescription(String description, int index) {
        // Surrounding quotes are removed only when the text both starts and ends with one, so
        // "\"up\"" becomes "up".
        if (description.startsWith("\"")) {
            if (description.endsWith("\"")) {
                description = description.substring(1, description.length() - 1);
            }
        }

        // In the HTML form each line break becomes <br>; it is stored after DELIM next to the
        // plain text.
        String html = "<html><body>" +
                Bytes.replaceString(description, "\n", "<br>") +
                "</body></html>";
        // One normal row per line of the text: 3 lines at height 16 give 48.
        int lines = description.split("\n", -1).length;
        // The row grows to one normal row height per line: 3 lines at height 16 give 48.
        table.setRowHeight(index, lines * table.getRowHeight(1));


        table.setValueAt(formatValue(description) + DELIM + html, index, 1);
        // The view scrolls back to the top so the start of the new properties is visible.
        int min = scrollPane.getVerticalScrollBar().getMinimum();
        scrollPane.getVerticalScrollBar().setValue(min);
        return description;
    }

}
