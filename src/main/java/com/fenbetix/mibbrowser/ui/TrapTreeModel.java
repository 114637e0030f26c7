/*
 * Tree-table model that lists received SNMP traps, newest first, under a hidden root. Each trap
 * node shows a timestamp line followed by one node per variable binding. Each binding has one
 * child string giving the value's type and translated value, and the three columns show
 * description, source address and time. addTrap adds to the traps vector, then notifies both tree
 * listeners and the table adapter, so tableModel must be set to the TreeTable's adapter before the
 * first trap arrives, as main does. Most methods give these answers only when MibBrowser.flag is
 * zero.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.UIManager;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

import com.fenbetix.snmp.IntegerValue;
import com.fenbetix.snmp.Mibs;
import com.fenbetix.snmp.OctetStringValue;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.ScopedPdu;
import com.fenbetix.snmp.SnmpPduBase;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.snmp.TrapV1Pdu;
import com.fenbetix.snmp.TrapV2Pdu;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.AbstractTreeTableModel;
import com.fenbetix.util.ElapsedTime;
import com.fenbetix.util.TreeTable;
import com.fenbetix.util.TreeTableModelAdapter;
import com.fenbetix.util.TreeTableModel;

public class TrapTreeModel extends AbstractTreeTableModel implements TreeTableModel
{
    /**
     * Trap nodes, newest at index 0; the root's children are read straight from this vector.
     */
    Vector traps = new Vector();

    /**
     * This cast holds because the constructor passes a TrapTreeRoot to super.
     */
    TrapTreeRoot root = (TrapTreeRoot)getRoot();

    /**
     * Adapter of the TreeTable that shows this model. The owner sets it, and addTrap uses it to
     * announce inserted rows.
     */
    TreeTableModelAdapter tableModel;

    /**
     * Column headers; getColumnCount follows this array's length.
     */
    protected static String[] cNames = { "Description", "Source", "Time" };

    static Class treeTableModelClass;
    static Class stringClass;

    /**
     * Column 0 is typed TreeTableModel, which sets the tree column apart from the two String
     * columns. The ternaries fill the static caches declared above on first use, so the third
     * entry reuses the String class loaded for the second.
     */
    protected static Class[] cTypes = { treeTableModelClass == null ? (treeTableModelClass = classForName("com.fenbetix.util.TreeTableModel"))
            : treeTableModelClass,
            stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass,
            stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass };

    /**
     * Cached listener class, compared against the class slots of the listener list.
     */
    static Class treeModelListenerClass;

    /**
     * Demo entry point that shows a TreeTable with one sample version 1 trap. It adds a second
     * trap after the frame is visible, so the live insertion path runs too.
     */
    public static void main(String[] args) throws Exception
    {
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        JFrame frame = new JFrame("TreeTable");
        TrapTreeModel treeModel = new TrapTreeModel();
        TreeTable treeTable = new TreeTable(treeModel);
        // This must be set before addTrap, which calls fireTableRowsInserted on it.
        treeModel.tableModel = (TreeTableModelAdapter)treeTable.getModel();

        TrapV1Pdu trap = new TrapV1Pdu(new Oid(".1.3.5.1.1.1"));
        trap.setTimestamp(1212121L);
        trap.setIpAddress("129.1.1.1");
        trap.addVarBind(new VarBind(".1.3.6.1.1.1.2", new IntegerValue(5)));
        trap.addVarBind(new VarBind(".1.3.6.1.1.1.2", new OctetStringValue("tests")));
        treeModel.addTrap(trap);

        JTree tree = treeTable.getTree();
        // Hiding the root puts the trap nodes at the top level, with handles to expand them.
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);

        DefaultTreeCellRenderer renderer = (DefaultTreeCellRenderer)tree.getCellRenderer();
        JScrollPane scrollPane = new JScrollPane(treeTable);
        frame.getContentPane().add(scrollPane);
        frame.pack();
        frame.show();

        trap = new TrapV1Pdu(new Oid(".1.3.5.1.1.2"));
        trap.setTimestamp(121213213L);
        trap.setIpAddress("129.1.1.2");
        trap.addVarBind(new VarBind(".1.3.6.1.1.1.3", new OctetStringValue("tests2")));
        treeModel.addTrap(trap);
    }

    public TrapTreeModel()
    {
        super(new TrapTreeRoot());
    }

    // Fires a structure changed, telling listeners
    // to pull all the data again.
    protected void fireStructureChanged()
    {
        // Notifies from the root path, so listeners reload the whole tree.
        fireTreeStructureChanged(new TreePath(getRoot()));
    }

    // Reported as a structure change, as JTree doesn't understand leaf changes.
    protected void firePathLeafStateChanged(TreePath path)
    {
        fireTreeStructureChanged(path);
    }

    // A more specialized version of firing structureChanged.
    protected void fireTreeStructureChanged(TreePath path)
    {
        int flag = MibBrowser.flag;

        // Fire off tree structure event.
        Object[] listeners = listenerList.getListenerList();
        TreeModelEvent e = null;
        // The listener list stores class and listener pairs, so the loop walks back two at a time
        // and tests the class slot at i. The event is built once and shared by every matching
        // listener; when flag is nonzero the loop stops after the last pair.
        for (int i = listeners.length - 2; i >= 0; i -= 2)
        {
            if (listeners[i] == (treeModelListenerClass == null ? (treeModelListenerClass = classForName("javax.swing.event.TreeModelListener"))
                    : treeModelListenerClass))
            {
                if (e == null)
                {
                    e = new TreeModelEvent(this, path, null, null);
                }
                ((TreeModelListener)listeners[i + 1]).treeStructureChanged(e);
            }
            if (flag != 0)
                break;
        }
    }

    public void addTrap(SnmpPduBase trap)
    {
        // Inserting at index 0 keeps the newest trap first, and the table is then told that row 0
        // was inserted.
        TrapTreeNode node = new TrapTreeNode(this, trap);
        traps.add(0, node);
        fireStructureChanged();
        tableModel.fireTableRowsInserted(0, 0);

    }

    /**
     * Scrolls so that a table cell becomes visible. When flag is zero, it does nothing if the
     * table is not inside a JViewport.
     */
    public void scrollToVisible(JTable table, int row, int column)
    {
        Container parent = table.getParent();

        if (MibBrowser.flag == 0)
        {
            if (!(parent instanceof JViewport))
            {
                return;
            }
            parent = table.getParent();
        }

        JViewport viewport = (JViewport)parent;

        Rectangle rect = table.getCellRect(row, column, true);

        // The location of the viewport relative to the table
        Point pt = viewport.getViewPosition();

        // scrollRectToVisible works in viewport coordinates, so the view position is subtracted.
        // For example, a cell at y 400 with the view at y 300 becomes y 100.
        rect.setLocation(rect.x-pt.x, rect.y-pt.y);

        // Scroll the area into view
        viewport.scrollRectToVisible(rect);
    }

    public void clear()
    {
        traps.clear();
        // Reports a structure change at the root with no child indices, so the now empty tree is
        // redrawn.
        fireTreeStructureChanged(this, new Object[] { root }, new int[] {}, new Object[] {});
    }

    /**
     * For example, a trap with two bindings has three children: the timestamp line at index 0 and
     * the bindings at 1 and 2.
     */
    public int getChildCount(Object node)
    {
        if (MibBrowser.flag == 0)
        {
            if (node instanceof TrapTreeRoot)
            {
                return traps.size();
            }
            if (node instanceof TrapTreeNode)
            {
                return ((TrapTreeNode)node).pdu.getVarBindCount() + 1;
            }
            if (node instanceof NodeItem)
            {
                // A binding node's only child is its value line.
                return 1;
            }
        }
        return 0;
    }

    /**
     * Resolves a dotted OID string to a MIB name through translateOid.
     */
    static String translateOidName(String oid)
    {
        return translateOidString(oid);
    }

    private static String translateOidString(String oid)
    {
        return translateOid(new Oid(oid));
    }

    static String translateOidObject(Oid oid)
    {
        return translateOid(oid);
    }

    /**
     * Asks Mibs for a name. When flag is zero, a null result falls back to the OID's own string,
     * so callers get text either way.
     */
    private static String translateOid(Oid oidObj)
    {
        String name = Mibs.translateOID(oidObj, true);

        if (MibBrowser.flag == 0)
        {
            if (name != null)
            {
                return name;
            }
            return oidObj.toString();
        }
        return name;
    }

    // Return the child of parent at index index in the parent's
    // child array.
    public Object getChild(Object parent, int index)
    {
        // Index 0 of a trap node is the timestamp line and index n is binding n-1, which matches
        // getChildCount.
        if (MibBrowser.flag == 0)
        {
            if (parent instanceof TrapTreeRoot)
            {
                return (TrapTreeNode)traps.get(index);
            }
            else if (parent instanceof TrapTreeNode)
            {
                TrapTreeNode node = (TrapTreeNode)parent;
                SnmpPduBase trap = node.pdu;
                if (MibBrowser.flag == 0)
                {
                    if (index != 0)
                    {
                        return new NodeItem(this, trap.getVarBind(index - 1));
                    }
                    if (trap instanceof TrapV1Pdu)
                    {
                        TrapV1Pdu trapV1 = (TrapV1Pdu)trap;
                        // The tick count, in hundredths of a second, is scaled by 10 before
                        // formatting; the demo's 1212121 becomes 12121210.
                        return "Timestamp: " + new ElapsedTime(trapV1.getTimestamp() * 10L);
                    }
                }
                // Any trap that is not a TrapV1Pdu is cast to TrapV2Pdu, so only those two kinds
                // are expected here.
                TrapV2Pdu trapV2 = (TrapV2Pdu)trap;
                return "Timestamp: " + new ElapsedTime(trapV2.getSysUpTime() * 10L);
            }
            else if (parent instanceof NodeItem)
            {
                VarBind node = ((NodeItem)parent).node;
                // The value line shows the SNMP type in parentheses, then the value as translated
                // by Mibs for that binding's name.
                return '(' + node.getValue().getTypeString() + ") "
                        + Mibs.translateValue(node.getName(), node.getValue().toString());
            }
        }
        return null;
    }

    // Returns true if node is a leaf. Only nodes that are not trap,
    // varbind or root nodes are leaves.
    public boolean isLeaf(Object node)
    {
        // When flag is zero, the timestamp and value strings are the leaves, while root, trap and
        // binding nodes can expand.
        if (MibBrowser.flag == 0)
        {
            if ((node instanceof NodeItem) || (node instanceof TrapTreeNode)
                    || (node instanceof TrapTreeRoot))
            {
                return false;
            }
            return true;
        }
        return node instanceof NodeItem;
    }

    // Returns the number of columns in the column identifiers array. This
    // does not have to be the same number of columns in the data array.
    public int getColumnCount()
    {
        return cNames.length;
    }

    // Returns the column name for the column identifiers array at
    // index <code>column</code>.
    public String getColumnName(int column)
    {
        return cNames[column];
    }

    // Returns the type of the column that appears at index <code>column</code>
    // in
    // the column identifiers array.
    public Class getColumnClass(int column)
    {
        return cTypes[column];
    }

    // Return the value to be displayed for node <code>node</code>,
    // at column number <code>column</code>.
    public Object getValueAt(Object node, int column)
    {
        // Column 0 is null for trap nodes, the binding's name for NodeItem and the value text for
        // SnmpValue. Columns 1 and 2 are source and time for trap nodes and empty otherwise.
        if (MibBrowser.flag == 0)
        {
            if (node == null)
                return null;
            if (node instanceof TrapTreeNode)
            {
                if (column == 2)
                    return ((TrapTreeNode)node).getTime();
                else if (column == 1)
                {
                    SnmpPduBase pdu = ((TrapTreeNode)node).pdu;
                    // Version 1 traps give their agent IP address, and other traps give the source
                    // address of the ScopedPdu.
                    if (pdu instanceof TrapV1Pdu)
                        return ((TrapV1Pdu)pdu).getIpAddress();
                    else
                        return ((ScopedPdu)pdu).getSourceAddress();
                }
                return null;
            }
            else if (node instanceof NodeItem)
            {
                if (column == 1)
                    return "";
                if (column == 2)
                    return "";

                return ((NodeItem)node).node.getName();
            }
            else if (node instanceof SnmpValue)
            {
                if (column == 1)
                    return "";
                if (column == 2)
                    return "";
                return ((SnmpValue)node).toString();
            }
        }
        // Anything else, such as the timestamp and value strings, shows empty text in every
        // column.
        return "";
    }

    /**
     * Loads a class by name and rethrows ClassNotFoundException as NoClassDefFoundError, so the
     * static initializers above need no try block.
     */
    static Class classForName(String clsStr)
    {
        try
        {
            return Class.forName(clsStr);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
