/*
 * Extends MibTreeNode with SNMP MIB metadata: object and display names, an access code, a syntax
 * type, index names, a row-status OID, and flags that mark a node as scalar, table, group, index
 * or table column. copyMibTreeNode locks the root of a com.fenbetix.util.MibNode tree and walks it
 * recursively, rebuilding it as nodes of this class. Every node name in the copy is drawn from one
 * shared Hashtable. Some state is kept only on the root node and reached through getRoot(): the
 * cached table-node array, and the treeChanged flag that addChild and removeChild set. Several
 * methods take a different path when the static Oid.flag is nonzero.
 */
package com.fenbetix.c.a;

import com.fenbetix.snmp.Oid;

import java.util.Hashtable;

public class MibNode extends MibTreeNode {

    /**
     * objectName is filled lazily by getObjectName from the node's MIB data. mibNodeName is set
     * only by its setter or by the copy methods.
     */
    String objectName = null;
    String mibNodeName = null;

    SnmpTable snmpTable = null;
    Oid rowStatusOID;
    /**
     * Holds a code from 0 to 4 produced by parseAccess. The int setter narrows its argument to a
     * byte, so values outside the byte range wrap.
     */
    byte access = 0;

    java.lang.String[] indice = null;
    /**
     * Starts at -1 and changes only through setRealSyntaxType or the copy in copyChildren.
     */
    byte realSyntaxType = -1;

    boolean scalarNode = false;
    boolean tableNode = false;
    boolean groupNode = false;
    boolean indexNode = false;
    boolean tableColumnNode = false;

    boolean registered = false;
    /**
     * Set by addChild when this node's name has been cut to the suffix below a table column.
     */
    boolean partialName = false;
    boolean entryStatus;
    /**
     * Only the root's copy is read or written, through isTreeChanged, setTreeChanged, addChild and
     * removeChild. On every other node it stays false.
     */
    boolean treeChanged = false;

    MibTreeNode[] childNodes = null;
    MibNode[] tableNodes = null; // cached on the root node
    MibNode[] columnNodes = null;

    public MibNode(Oid oid)
    {
        super(oid);
    }

    public MibNode(Oid oid, com.fenbetix.util.MibItem data)
    {
        super(oid, data);
    }

    public MibNode(String oid)
    {
        this(new Oid(oid));
    }

    public MibNode(String oid, com.fenbetix.util.MibItem data)
    {
        this(new Oid(oid), data);
    }

    public Comparable getName()
    {
        return super.getName();
    }

    public void setMibNodeName(String name)
    {
        mibNodeName = name;
    }

    public String getMibNodeName()
    {
        return mibNodeName;
    }

    public void setObjectName(String name)
    {
        objectName = name;
    }

    /**
     * The first call made while objectName is null and Oid.flag is zero reads the name from this
     * node's MIB data and caches it. Later calls return the cached value.
     */
    public String getObjectName()
    {
        if (objectName != null || Oid.flag != 0)
        {
            return objectName;
        }

        objectName = getMibData(this).getObjectName();
        return objectName;
    }

    /**
     * Holds the source root's monitor for the whole copy. It therefore excludes only other code
     * that synchronizes on that same object. The root of the copy is given a null data item.
     */
    public static MibNode copyMibTreeNode (com.fenbetix.util.MibNode root)
    {
        Hashtable nameTable = new Hashtable();
        MibNode newRoot;

        synchronized (root.getRoot())
        {
            newRoot = new MibNode(root.getOID(), null);
            // The same nameTable is passed to every level of copyChildren, so every name in the
            // new tree is derived against one table.
            newRoot.mibNodeName = com.fenbetix.util.MibUtil.getNewName(root.getName().toString(), nameTable);
            copyChildren(root, newRoot, nameTable);
        }
        return newRoot;
    }

    /**
     * Copies depth-first: each child's subtree is copied completely before the loop moves to that
     * child's next sibling. Children are appended in the source's sibling order.
     */
    private static void copyChildren (com.fenbetix.util.MibNode root, MibNode newRoot, Hashtable nameTable)
    {
        int flag = Oid.flag;
        com.fenbetix.util.MibNode node = (com.fenbetix.util.MibNode) root.getFirstChild();
        //copy every child
        while (node != null)
        {
            // The cast requires appendChild to return an instance of this class.
            MibNode newChild = (MibNode) newRoot.appendChild(node.getOID());
            newChild.mibNodeName = com.fenbetix.util.MibUtil.getNewName(node.getName().toString(), nameTable);
            newChild.scalarNode = node.isScalarNode();
            newChild.tableNode = node.isTableNode();
            newChild.groupNode = node.isGroupNode();
            newChild.tableColumnNode = node.isTableColumnNode();
            newChild.indexNode = node.isIndexNode();
            newChild.realSyntaxType = node.getRealSyntaxType();
            // getAccess widens the byte to an int, and setAccess narrows it back, so the code is
            // kept unchanged.
            newChild.setAccess(node.getAccess());
            newChild.setRowStatusOID(node.getRowStatusOID());
            newChild.setEntryStatus(node.isEntryStatus());
            newChild.indice = node.getIndice();

            copyChildren(node, newChild, nameTable);

                node = (com.fenbetix.util.MibNode) node.getNextSibling();
            if (flag != 0)
            {
                break;
            }
        }
    }

    public boolean isScalarNode()
    {
        return scalarNode;
    }

    public void setScalarNode(boolean scalarNode)
    {
        this.scalarNode = scalarNode;
    }

    public boolean isTableNode()
    {
        return tableNode;
    }

    public void setTableNode(boolean tableNode)
    {
        this.tableNode = tableNode;
    }

    public boolean isGroupNode()
    {
        return groupNode;
    }

    public void setGroupNode(boolean groupNode)
    {
        this.groupNode = groupNode;
    }

    public java.lang.String[] getIndice()
    {
        return indice;
    }

    public void setIndice(java.lang.String[] indice)
    {
        this.indice = indice;
    }

    public boolean isIndexNode()
    {
        return indexNode;
    }

    public boolean setIndexNode(boolean indexNode)
    {
        return this.indexNode = indexNode;
    }

    public boolean isTableColumnNode()
    {
        return tableColumnNode;
    }

    public void setTableColumnNode(boolean tableColumnNode)
    {
        this.tableColumnNode = tableColumnNode;
    }

    /**
     * A node with no parent (the root) gives false when Oid.flag is zero. Any other node answers
     * from its parent's tableColumnNode flag.
     */
    public boolean isTableLeafNode ()
    {
        MibNode parent = (MibNode)getParent();
        if (parent == null && Oid.flag == 0)
        {
            return false;
        }
        return parent.isTableColumnNode();
    }

    public byte getRealSyntaxType()
    {
        return realSyntaxType;
    }

    public void setRealSyntaxType(byte realSyntaxType)
    {
        this.realSyntaxType = realSyntaxType;
    }

    /**
     * Returns null for any name that is neither a String nor an Oid, so callers must handle a
     * missing node.
     */
    protected com.fenbetix.util.MibItem newInstance(Comparable name, com.fenbetix.util.MibItem data)
    {
        // The String constructor converts its argument to an Oid, so both branches build a node
        // keyed by an Oid.
        if (name instanceof String && Oid.flag == 0)
        {
            return new MibNode((String)name, data);
        }
        else if (name instanceof Oid)
        {
            return new MibNode((Oid)name, data);
        }

        return null;
    }
	
	    public SnmpTable getSnmpTable()
    {
        return snmpTable;
    }

    public void setSnmpTable(SnmpTable snmpTable)
    {
        this.snmpTable = snmpTable;
    }

    /**
     * @return all table nodes of the tree; the array is cached on the root node
     */
    MibNode[] getTableNodes()
    {
        int flag = Oid.flag;
        MibNode root = (MibNode)this.getRoot();
        // The array is built once per tree. Later calls on any node of the tree return the root's
        // cached array.
        if (root.tableNodes != null || flag != 0)
        {
            return root.tableNodes;
        }

        // Makes two passes over the same getNext() chain: the first counts table nodes to size the
        // array, and the second fills it in the same order.
        MibTreeNode mibNode = root;
        int count = 0;
        while (mibNode != null) {
            if (mibNode.isTableNode()) {
                count++;
            }
            mibNode = (MibTreeNode) mibNode.getNext();
        }

        MibNode[] result = new MibNode[count];
        int i = 0;

        mibNode = root;
        while (mibNode != null)
        {
            if (mibNode.isTableNode())
            {
                result[i++] = (MibNode)mibNode;
            }
            mibNode = (MibTreeNode)mibNode.getNext();
        }

        root.tableNodes = result;
        return result;
    }

    /**
     * Returns access of this node.
     *
     * @return access of this node.
     */
    public int getAccess()
    {
        return access;
    }

    /**
     * Sets access of the node
     */
    public void setAccess(int access)
    {
        this.access = (byte)access;
    }

    public void setAccess(java.lang.String access)
    {
        this.access = parseAccess(access);
    }

    /**
     * Maps MAX-ACCESS text to a code by checks in a fixed order. Text starting with "not" gives 0,
     * as "not-accessible" does. Otherwise "accessible-for-notify" gives 1, "read-only" 2, "write"
     * 3 and "create" 4. Null or unmatched text gives 0.
     */
    static byte parseAccess (java.lang.String text)
    {
        int flag = Oid.flag;
        int result = 0;
        if (text == null && flag == 0)
        {
            return (byte)result;
        }
        int i = text.startsWith("not") ? 1 : 0;
        if (flag != 0)
        {
            return (byte)i;
        }
        if (i != 0)
        {
            result = 0;
        }
        else
        {
            i = text.indexOf("accessible-for-notify");
            if (i >= 0)
            {
                result = 1;
            }
            else
            {
                i = text.indexOf("read-only");
                if (i >= 0)
                {
                    result = 2;
                }
                else
                {
                    // "read-write" and "write-only" contain "write" and stop here with 3.
                    // "read-create" has no "write", so it falls through to 4.
                    i = text.indexOf("write");
                    if (i >= 0)
                    {
                        result = 3;
                    }
                    else
                    {
                        i = text.indexOf("create");
                        if (i >= 0)
                        {
                            result = 4;
                        }
                        else
                        {
                            result = 0;
                        }
                    }
                }
            }
        }

        return (byte)result;
    }

    public Oid getRowStatusOID ()
    {
        return rowStatusOID;
    }

    public void setRowStatusOID (Oid oid)
    {
        rowStatusOID = oid;
    }

    public boolean isEntryStatus ()
    {
        return entryStatus;
    }

    public void setEntryStatus (boolean entryStatus)
    {
        this.entryStatus = entryStatus;
    }

    public boolean isRegistered()
    {
        return registered;
    }

    public void setRegistered (boolean registered)
    {
        this.registered = registered;
    }

    public com.fenbetix.util.MibItem addChild (com.fenbetix.util.MibItem node)
    {
        MibTreeNode ret = (MibTreeNode)super.addChild(node);
        if (Oid.flag != 0)
        {
            return this;
        }
        // Under a table column node, the child's name is cut to the part of its raw OID past this
        // column's OID. For example, a column OID of length 10 and a child of length 11 gives
        // suboid(10, 11). The child is then marked as holding a partial name.
        if (tableColumnNode)
        {
            Oid base = (Oid)getName();
            Oid rawNode = (Oid)ret.getRawName();
            ret.setName(rawNode.suboid(base.getLength(), rawNode.getLength()));
            ret.setPartialName(true);
        }
        ((MibNode)getRoot()).treeChanged = true;
        return ret;
    }

    public boolean removeChild (com.fenbetix.util.MibItem node)
    {
        ((MibNode)getRoot()).treeChanged = true;
        // Saves the name before removal and restores it afterwards. The detached node therefore
        // leaves with the name it had, whatever super.removeChild did to it.
        Comparable oid = node.getName();
        boolean result = super.removeChild(node);
        node.setName(oid);
        return result;
    }

    public void setPartialName (boolean partialName)
    {
        this.partialName = partialName;
    }

    public boolean isPartialName ()
    {
        return partialName;
    }

    public boolean isTreeChanged ()
    {
        // Goes through the root so that every node of one tree reports the same flag.
        return ((MibNode)getRoot()).treeChanged;
    }

    public void setTreeChanged (boolean treeChanged)
    {
        ((MibNode)getRoot()).treeChanged = treeChanged;
    }
}
