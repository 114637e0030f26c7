package com.fenbetix.util;

import java.util.Hashtable;
import java.util.Vector;

import com.fenbetix.snmp.Counter32;
import com.fenbetix.snmp.Counter64;
import com.fenbetix.snmp.IpAddress;
import com.fenbetix.snmp.OctetStringValue;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.OpaqueValue;
import com.fenbetix.snmp.SnmpGauge32;
import com.fenbetix.snmp.IntegerValue;
import com.fenbetix.snmp.SnmpTimeTicks;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.snmp.UnsignedInteger32;

/**
<p>Represents a MIB node (leaf node or non-leaf node). The class represents not only a node in a tree structure, but also the information associated with a MIB node.</p>

<p>All nodes in a MIB tree are represented as <code>MibNode</code> objects, including the root of the tree. The root of a module tree is a <code>MibModule</code>, which is a type of node.</p>
*/
public class MibNode
	extends MibItem
{
	public static final byte SYN_OID=0;
	public static final byte SYN_STRING=1;
	
	public static final byte SYN_INTEGER=2;
	public static final byte SYN_UNSIGNED=3;
	
	public static final byte SYN_GAUGE=4;
	public static final byte SYN_COUNTER=5;
	
	public static final byte SYN_COUNTER64=6;
	public static final byte SYN_TIMETICKS=7;
	public static final byte SYN_IPADDRESS=8;
	public static final byte SYN_BITS=9;
	public static final byte SYN_OPAQUE=10;
	/**
	 * Entries are indexed by the SYN_ constants above (SYN_OID 0 to SYN_OPAQUE 10), so both arrays
	 * must keep that order and a length of 11.
	 */
	public static final String[] JAVA_OBJECT=new String[]{
		"SnmpOID","String","int","SnmpUInt","SnmpGauge32","SnmpCounter32","SnmpCounter64","SnmpTimeTicks",
		"SnmpIpAddress","String","SnmpOpaque"
		};	
	/**
	 * Uses the same index order as JAVA_OBJECT. SYN_BITS maps to java.lang.String in both arrays.
	 */
	public static final String[] JAVA_OBJECT_FULL_NAME=new String[]{
		"com.fenbetix.c.a.ac","java.lang.String","int","com.fenbetix.c.a.kc","com.fenbetix.c.a.mc",
		"com.fenbetix.c.a.lc","com.fenbetix.c.a.kb",
		"com.fenbetix.c.a.nc","com.fenbetix.c.a.yb","java.lang.String","com.fenbetix.c.a.zb"
		};	
	byte nodeType;
	Oid oid = new Oid();
	String fullName = "";
	String description;
	String access;
	String defVal;
	String status;
	String [] objects;
	String[] objectsOIDs; //maybe null
	byte realSyntaxType;
	MibSyntax syntax;
	Oid rowStatusOID;
	boolean entryStatus = false;
	boolean tableNode = false;
	String[] tableIndice = null;
	String[] indice = null;	
	private boolean implied;
	boolean reserved = false;
	String augments;
	String augmentsTable;
	private String moduleName;

	/**
	Creates a MIB node with the given name and the given parent.
	@param name a <code>Comparable</code> object representing the node name.
	@param parent The parent node.
	*/
	public MibNode(Comparable name, MibItem parent)
	{
		super(name, parent);
	}
	
	/**
	Creates a MIB node with the given node name.
	*/
	public MibNode(Comparable name)
	{
		super(name);
	}
	
	MibItem newInstance(Comparable name, MibItem parent)
	{
		return new MibNode(name, parent);
	}
	
	/**
	Copies the node, but does not copy its parent and children. This is an internal method.
	*/
	MibItem copyNode()
	{
		// The copy gets a null parent and no children; only the node's own data is carried over.
		MibNode copied = new MibNode(getName(), null);
		
		shallowCopy(this, copied);
		return copied;
	}
	
	/**
	get the node type
	*/
	byte getNodeType()
	{
		return nodeType;
	}
	
	/**
	Sets node type
	*/
	void setNodeType(byte nodeType)
	{
		this.nodeType = nodeType;
	}
	
	/**
			get the OID of the node.
			@return a copy of the node OID.
	*/
	public Oid getOID()
	{
		// Returns a new Oid, so callers cannot change this node's OID through the result.
		return new Oid(oid);
	}
	
	/**
		set the node's OID .
		@param oid the node OID.
		*/
	public void setOID(String oid)
	{
		setOID(new Oid(oid));
	}
	
	/**
		set the node's OID .
		@param oid the node OID.
		*/
	public void setOID(Oid oid)
	{
		// Stores the given object itself, so later changes to that object change this node's OID.
		this.oid = oid;
	}
	
	/**
	get node full name
	@return node name with its prefix.
	*/
	public String getFullName()
	{
		return fullName;
	}
	
	/**
	set node full name.
	@param fullName the full node name.
	*/
	public void setFullName(String fullName)
	{
		this.fullName = fullName;
	}
	
	/**
	Get a node's description.
	*/
	public String getDescription()
	{
		return description;
	}
	
	/**
	set node description.
	@param description the node description.
	*/
	public void setDescription(String description)
	{
		this.description = description;
	}
	
	/**
	Get access of the node.
	*/
	public String getAccess()
	{
		return access;
	}
	
	/**
	set access of the node.
	@param access the node access.
	*/
	public void setAccess(String access)
	{
		this.access = access;
	}
	
	/**
	get default value of a node.
	@return the default value of the node. may be null.
	*/
	public String getDefVal()
	{
		return defVal;
	}
	
	/**
	set default value of the node.
	@param defVal - the default value of the node
	*/
	public void setDefVal(String defVal)
	{
		this.defVal = defVal;
	}
	
	/**
	get status of the node.
	@return current status of the node.
	*/
	public String getStatus()
	{
		return status;
	}
	
	/**
	set status.
	@param status current status of the node.
	*/
	public void setStatus(String status)
	{
		this.status = status;
	}
	
		
	/**
	Returns whether a node is table node or not.
	For example node "sysORTable" is table node.
	*/
	public boolean isTableNode()
	{
		return tableNode;
	}
	
	/**
set a node to be a table node.
@param tableNode true, or false.
*/
	public void setTableNode(boolean tableNode)
	{
		this.tableNode=tableNode;
	}
	
	/**
	Returns whether a node is table entry node or not.
	For example node "sysOREntry" is table entry node.
	*/
	public boolean isTableEntryNode()
	{
		MibNode parent = (MibNode)getParent();
		
		return parent != null && parent.isTableNode();
	}
	
	/**
	Returns whether a node is a group node or not. A group node is a non-leaf node outside
	of a table that has at least one leaf child.
	*/
	public boolean isGroupNode()
	{
		if (isLeaf())
			return false;
		if (isTableEntryNode())
			return false;
		if (isTableColumnNode())
			return false;
		// One leaf among the direct children is enough to make this a group node.
		for (MibItem node=getFirstChild(); node!=null; node=node.getNextSibling())
		{
			if (node.isLeaf())
				return true;
		}
		return false;
	}
	
	/**
	Returns whether a node is a table column node or not.
	*/
	public boolean isTableColumnNode()
	{
		if (getParent() != null)
		{
			// A column sits two levels below its table (table, entry, column), so only the
			// grandparent is checked.
			MibNode grandParent = (MibNode)getParent().getParent();
			if (grandParent != null && grandParent.isTableNode())
				return true;
		}
		return false;
	}
	
	
	/**
	Returns whether a node is a leaf node within a table, up to three levels below it.
	*/
	public boolean isTableLeafNode()
	{
		if (isLeaf())
		{
			MibNode parent = (MibNode)getParent();
			// Looks at the parent, grandparent and great-grandparent only; a table node higher up
			// is not found.
			for (int i=0; i<3; i++)
			{
				if (parent == null)
					return false;
				if (parent.isTableNode())
					return true;
				parent = (MibNode)parent.getParent();
			}
		}
		return false;
	}
	
	
	/**
	Returns whether a node is an index column of its table.
	*/
	public boolean isIndexNode()
	{
		if (!isTableColumnNode())
			return false;
		MibItem parent = getParent();
		if (parent == null)
			return false;
		// This is the grandparent, which isTableColumnNode has already shown to be a non-null
		// table node. Its tableIndice holds the index column names.
		MibNode entryNode = (MibNode)parent.getParent();
		
		if (entryNode.tableIndice == null)
			return false;
		if (name != null)
		{
			for (int i = 0; i < entryNode.tableIndice.length; i++)
			{
				// Matches on the node name, so a column counts as an index only if its name is
				// listed exactly.
				if (name.compareTo(entryNode.tableIndice[i]) == 0)
					return true;
			}
		}
		return false;
	}

	/**
	Returns whether a node is a Scalar  node or not.
	*/
	public boolean isScalarNode()
	{
		// Only a leaf whose nodeType is 1 can be a scalar, and only if none of its three nearest
		// ancestors is a table node.
		if (isLeaf() && !isTableColumnNode() && !isTableLeafNode() && nodeType == 1 && !isTableNode())
		{
			MibNode parent = (MibNode)getParent();
			if (parent != null)
			{
				if (parent.isTableNode())
					return false;
			}
			return true;
		}
		else
			return false;
	}

	/**
	Returns the syntax of a node.
	@return the syntax of a node, this value may be null.
	*/
	public MibSyntax getSyntax()
	{
		return syntax;
	}
	
	/**
	set the syntax of a node.
	@param syntax the node syntax.
	*/
	public void setSyntax(MibSyntax syntax)
	{
		this.syntax = syntax;
	}
	
	public String getSyntaxType()
	{
		// A node without syntax yields null here instead of failing.
		return syntax == null ? null : syntax.type;
	}
	
	/**
	Returns the syntax type of a node.
	@return the syntax type of a node. SYN_OID (SYN_STRING, SYN_INTEGER, SYN_COUNTER SYN_COUNTER64  ...)
	*/
	public byte getRealSyntaxType()
	{
		return realSyntaxType;
	}
	
	/**
	set the syntax type of a node.
	@param realSyntaxType the node syntax type.
	*/
	public void setRealSyntaxType(byte realSyntaxType)
	{
		this.realSyntaxType = realSyntaxType;
	}
	
	/**
	get the indices of a node.
	@return the indices as string array. This value may be null.
	*/
	public String[] getIndice()
	{
		return indice;
	}
	
	/**
	set the indices of a node.
	@param indices the node indices.
	*/
	public void setIndice(String[] indices)
	{
		this.indice = indices;
	}
	
	/**
	get the indices of a table node.
	@return the indices as string array. This value may be null.
	*/
	public String[] getTableIndice()
	{
		return tableIndice;
	}
	
	/**
	Sets the indices of a table node.
	@param tableIndices The table indices.
	*/
	public void setTableIndice(String[] tableIndices)
	{
		this.tableIndice = tableIndices;
	}
	
	/**
	get the objects of a notification node.
	@return the objects as string array. 
	*/
	public String[] getObjects()
	{
		return objects;
	}
	
	/**
	set the objects of a  notification node.
	@param objects the node objects.
	*/
	public void setObjects(String[] objects)
	{
		this.objects = objects;
	}
	
	/**
	get the objects OIDs of a  notification node.
	@return the objects OIDs as string array. 
	*/
	public String[] getObjectsOIDs()
	{
		return objectsOIDs;
	}
	
	/**
	 Sets the objects OIDs of a notification node.
	 @param oids The objects OIDs.
	*/
	public void setObjectsOIDs(String[] oids)
	{
		objectsOIDs = oids;
	}
	
	/**
	Does a shallow copy.
	*/
	public static void shallowCopy(MibNode src, MibNode copy)
	{
		// oid, rowStatusOID and the string arrays get new objects, so the copy can be changed
		// without touching src. syntax, status and defVal are shared references.
		copy.nodeType = src.nodeType;
		copy.oid = copyOid(src.oid);
		copy.fullName = Bytes.cloneString(src.fullName);
		copy.description = Bytes.cloneString(src.description);
		copy.access = Bytes.cloneString(src.access);
		copy.syntax = src.syntax;
		copy.status = src.status;
		copy.realSyntaxType = src.realSyntaxType;
		copy.defVal = src.defVal;
		// When a source array is null, the copy's field is left as it was.
		if (src.objects != null)
		{
			copy.objects = new String[src.objects.length];
			for (int i=0; i<copy.objects.length; i++)
				copy.objects[i] = Bytes.cloneString(src.objects[i]);
		}
		if (src.objectsOIDs != null)
		{
			copy.objectsOIDs = new String[src.objectsOIDs.length];
			for (int i=0; i<copy.objectsOIDs.length; i++)
				copy.objectsOIDs[i] = Bytes.cloneString(src.objectsOIDs[i]);
		}
		if (src.tableIndice != null)
		{
			copy.tableIndice = new String[src.tableIndice.length];
			for (int i=0; i<copy.tableIndice.length; i++)
				copy.tableIndice[i] = Bytes.cloneString(src.tableIndice[i]);
		}
		
		if (src.indice != null)
		{
			copy.indice = new String[src.indice.length];
			for (int i=0; i<copy.indice.length; i++)
				copy.indice[i] = Bytes.cloneString(src.indice[i]);
		}
		
		copy.rowStatusOID = copyOid(src.rowStatusOID);
		copy.entryStatus = src.entryStatus;
		copy.tableNode = src.tableNode;
		copy.implied = src.implied;
		copy.augments = Bytes.cloneString(src.augments);
		copy.augmentsTable = Bytes.cloneString(src.augmentsTable);
	}
	
	private static Oid copyOid(Oid oid)
	{
		return oid == null ? null : new Oid(oid);
	}

	/**
	modify names so that there are no name conflicts.
	*/
	public static void normalizeTreeNodeNames(MibNode module)
	{
		// A single table serves the whole walk, so each MibUtil.getNewName call sees every name
		// already handed out in this tree.
		normalizeNames(module, new Hashtable());
	}
	
	private static void normalizeNames(MibNode node, Hashtable nodeTable)
	{
		// The walk is preorder: a parent is renamed before its children.
		node.setName(MibUtil.getNewName((String)node.getName(), nodeTable));
		if (node.isScalarNode())
		{
			// This writes to the field rather than getOID's copy so the suffix sticks. Running it
			// twice on the same tree appends ".0" twice. For example, 1.3.6.1.2.1.1.5 becomes
			// 1.3.6.1.2.1.1.5.0.
			node.oid.append(".0");
			node.fullName += ".0";
		}
		MibNode child = (MibNode)node.getFirstChild();
		while (child != null)
		{
			normalizeNames(child, nodeTable);
			child = (MibNode)child.getNextSibling();
		}
	}
	
	/**
	Finds child node that matches the given oid. This is an internal method, end-user will seldom need to use this method.
	@param mo The oid.
	*/
	public MibNode findChildNode(String mo)
	{
		return findChildNode(new Oid(mo));
	}
	
	/**
	Finds child node that matches the given oid. This is an internal method, end-user will seldom need to use this method.
	@param mo The oid.
	*/
	public MibNode findChildNode(Oid mo)
	{
		// This takes the prefix one arc longer than this node's OID. For example, this node is
		// 1.3.6.1.2.1 (6 arcs) and mo is 1.3.6.1.2.1.1.5.0, giving 1.3.6.1.2.1.1. Only direct
		// children are compared.
		Oid baseOid = mo.suboid(0, oid.getLength()+1);
		
		MibNode node = (MibNode)getFirstChild();
		while (node != null)
		{
			if (baseOid.equals(node.oid))
				return node;
			node = (MibNode)node.getNextSibling();
		}
		return null;
	}
	
	
	MibNode findGrandchildNode(Oid mo)
	{
		// This takes the prefix two arcs longer than this node's OID, and scans only the children
		// of the first child. The node must have at least one child.
		Oid baseOid = mo.suboid(0, oid.getLength()+2);
		
		MibNode child = (MibNode)getFirstChild();
		MibNode node = (MibNode)child.getFirstChild();
		while (node != null)
		{
			if (baseOid.equals(node.oid))
				return node;
			node = (MibNode)node.getNextSibling();
		}
		return null;
	}
	
	/**
	Converts a value string to an SNMP value object of the given syntax type.
	* @return the value object, or null if the syntax type is not supported.
	*/
	public static SnmpValue toSnmpObject(byte type, String value)
	{
		// SYN_BITS has no branch, so it returns null, like any unknown type.
		if (SYN_OID == type)
		{
			return new Oid(value);
		}
		
		else if (SYN_STRING == type)
		{
			return new OctetStringValue(value);
		}
		
		else if (SYN_INTEGER == type)
		{
			return new IntegerValue(value);
		}
		
		else if (SYN_UNSIGNED == type)
		{
			return new UnsignedInteger32(value);
		}
		
		else if (SYN_GAUGE == type)
		{
			return new SnmpGauge32(value);
		}
		
		else if (SYN_COUNTER == type)
		{
			return new Counter32(value);
		}
	
		else if (SYN_COUNTER64 == type)
		{
			return new Counter64(value);
		}
	
		else if (SYN_TIMETICKS == type)
		{
			return new SnmpTimeTicks(value);
		}
		
		else if (SYN_IPADDRESS == type)
		{
			// An IP address is built from its dotted text.
			return new IpAddress(value);
		}
		
		else if (SYN_OPAQUE == type)
		{
			// The opaque text is turned into bytes by Bytes.toBytes before wrapping.
			return new OpaqueValue(Bytes.toBytes(value));

		}
		
		return null;
	}	
	
	/**
	Returns RowStatus node OID of this entry node.
	*/
	public Oid getRowStatusOID()
	{
		return rowStatusOID;
	}
	
	public void setRowStatusOID(Oid oid)
	{
		this.rowStatusOID=oid;
	}
	
	/**
	Returns whether the node is a dynamic table, that is, whether it has a RowStatus OID.
	*/
	public boolean isDynamicTable()
	{
		return rowStatusOID != null;
	}
	
	public boolean isEntryStatus()
	{
		return entryStatus;
	}
	
	public void setEntryStatus(boolean status)
	{
		entryStatus = status;
	}
	
	public String getAugments()
	{
		return augments;
	}
	
	public void setAugments(String augments)
	{
		this.augments = augments;
	}
	
	public String getAugmentsTable()
	{
		MibItem augNode;
		
		if (augmentsTable == null)
			return null;
		
		if (root == null)
			return null;
		
		// The augmented name is looked up from the tree root. The result is null if the name is
		// unset, there is no root, or there is no match.
		augNode = root.search(augmentsTable);
		if (augNode == null)
			return null;
		
		augNode = augNode.getParent();
		// The returned name is that of the found node's parent, not of the node itself.
		return augNode.getName().toString();
	}
	
	public void setAugmentsTable(String tableName)
	{
		augmentsTable = tableName;
	}
	
	public boolean isImplied()
	{
		return implied;
	}
	
	public void setImplied(boolean b)
	{
		implied = b;
	}
	
	public Vector getTrapNodes()
	{
		// The root must be a MibModule. This returns the module's own Vector, which is null until
		// setTrapNodes is called.
		return ((MibModule)getRoot()).trapNodes;
	}
	
	
	public boolean isSnmpV2TrapNode()
	{
		return nodeType == 3;
	}
	
	
	public MibNode searchByOID(Oid oid)
	{
		// Passing false keeps this node's siblings out of the search, so only this node and its
		// descendants are examined.
		return searchSubtreeByOID(this, oid, false);
	}
	
	MibNode searchSubtreeByOID(MibNode node, Oid oid, boolean recurse)
	{
		// Depth-first: the node, then its subtree, then its later siblings; the first match wins.
		// Each comparison builds an OID copy via getOID.
		if (node.getOID().equals(oid))
			return node;
		
		MibNode resNode = null;
		if (node.firstChild != null)
			resNode = searchSubtreeByOID((MibNode)node.firstChild, oid, true);
		if (resNode != null)
			return resNode;
		
		// siblings are only searched below the starting node
		if (!recurse)
			return null;
		
		if (node.nextSibling == null)
			return null;
		return searchSubtreeByOID((MibNode)node.nextSibling, oid, true);
	}
	
	
	public MibNode searchIgnoreCase(String name)
	{
		return searchSubtreeIgnoreCase(this, name, false);
	}
	
	
	private MibNode searchSubtreeIgnoreCase(MibNode node, String name, boolean recurse)
	{
		if (node.getName().toString().equalsIgnoreCase(name))
			return node;
		MibNode resNode = null;
		if (node.firstChild != null)
			resNode = searchSubtreeIgnoreCase((MibNode)node.firstChild, name, true);
		if (resNode != null)
			return resNode;
		
		if (!recurse)
			return null;
		
		if (node.nextSibling == null)
			return null;
		return searchSubtreeIgnoreCase((MibNode)node.nextSibling, name, true);
	}
	
	
	public MibNode searchIgnoreCase(String name, String parentName)
	{
		return searchSubtreeIgnoreCaseWithParent(this, name, parentName, false);
	}
	
	
	private MibNode searchSubtreeIgnoreCaseWithParent(MibNode node,
	String name, String parentName, boolean recurse)
	{
		// The name and the parent's name must both match, ignoring case. A node without a parent
		// never matches.
		if (node.getName().toString().equalsIgnoreCase(name))
		{
			MibNode parent = (MibNode)node.getParent();
			if (parent != null)
			{
				Comparable currParent = parent.getName();
				if (currParent.toString().equalsIgnoreCase(parentName))
					return node;
			}
		}
		

		MibNode resNode = null;
		if (node.firstChild != null)
			resNode = searchSubtreeIgnoreCaseWithParent((MibNode)node.firstChild, name, parentName, true);
		
		if (resNode != null)
			return resNode;
		
		if (!recurse)
			return null;
		
		if (node.nextSibling == null)
			return null;
		return searchSubtreeIgnoreCaseWithParent((MibNode)node.nextSibling, name, parentName, true);
	}
	
	public String getModuleName()
	{
		if (moduleName != null)
			return moduleName;
		else
			return ((MibModule)getRoot()).getName().toString();
	}
	
	public void setModuleName(String moduleName)
	{
		this.moduleName = moduleName;
	}
	
	
	public String getModuleIdentity()
	{
		MibNode root = (MibNode)getRoot();
		return root.getDescription();
	}
	
	
	public String toString()
	{
		StringBuffer sbuf = new StringBuffer();
		sbuf.append("Name: "+getName()+"\n");
		sbuf.append("OID: "+getOID()+"\n");
		sbuf.append("Full Name: "+getFullName()+"\n");
		sbuf.append("Syntax: "+syntax+"\n");
		sbuf.append("Access: "+access+"\n");
		sbuf.append("Status: "+status+"\n");
		if (defVal != null)
			sbuf.append("Defval:"+defVal+"\n");
		sbuf.append("isIndexNode: "+isIndexNode()+"\n");
		sbuf.append("isV2Trap: "+isSnmpV2TrapNode()+"\n");
		
		String objStr;
		if (isSnmpV2TrapNode())
		{
			// Objects are printed only for trap nodes and only when at least one is present.
			if (objects != null && objects.length > 0)
			{
				objStr = objects[0];
				for (int i=1; i<objects.length; i++)
					objStr += ", "+objects[i];
			sbuf.append("Objects: "+objStr+"\n");
			}
		}
		if (indice != null && indice.length > 0)
		{
			objStr = indice[0];
			for (int i=1; i<indice.length; i++)
				objStr += ", "+indice[i];
			sbuf.append("Index: "+objStr+"\n");
		}
		if (augments != null)
		{
			sbuf.append("Augments: "+this.augments+"\n");
		}
		sbuf.append("Description: "+description+"\n");
		return sbuf.toString();
	}
}
