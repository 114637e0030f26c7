/*
 * Wraps one MIB node as a Swing tree node with a right-click popup and an icon chosen by node
 * kind. Children are built lazily: each TreeNode query such as isLeaf or getChildCount first runs
 * loadChildren. That method walks the MIB node's first-child and next-sibling chain and creates
 * child items through createInstance. The constructor builds the popup, and setTableView and
 * addPopupMenu adjust it later.
 */
package com.fenbetix.mibbrowser.ui;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.tree.TreeNode;

import com.fenbetix.util.AppSettings;
import com.valnedor.UiUtils;

public class MibTreeNodeItem extends com.fenbetix.util.PopupTreeNode
{
	/**
	 * The MIB item shown by this tree node; its OID becomes the tooltip and its child chain
	 * supplies the tree children.
	 */
	private com.fenbetix.util.MibNode node; // MibTreeNodeItem 内的private 变量

	/** Constructor.
	 * Use this method to create a new instance of the MibTreeNodeItem.
	 * @param displayMsg Display string for the node.
	 * @param item The underlying MIB item in this node.
	 */
	public MibTreeNodeItem(Object displayMsg, com.fenbetix.util.MibNode item)
	{
		super(displayMsg);
		this.node = item;
		// The item must not be null, because getOID is called on it at once.
		this._tooltip = this.node.getOID().toString();
		if(MibBrowser.flag == 0) {
			// With flag 0, trap group nodes return here, before the OidPopupMenu and its find,
			// expand and operations items are added.
			if(item instanceof TrapGroupNode) {
				return;
			}

			this._popup = new OidPopupMenu(this);
		}

		// Items are appended in this order: Find in subtree, Expand subtree, a separator, then the
		// operations items; setTableView later finds an entry by its text.
		JMenuItem menuItem = new JMenuItem(AppSettings.getString("Find in subtree"));
		menuItem.addActionListener(new FindActionListener(this));
		this._popup.add(menuItem);
		menuItem = new JMenuItem(AppSettings.getString("Expand subtree"));
		menuItem.addActionListener(new ExpandSubtreeListener(this));
		this._popup.add(menuItem);
		this._popup.addSeparator();
		addOperationsItem(this._popup);
	}

	/**
	 * loadChildren creates every child through this method, so a subclass that overrides it gets
	 * children of its own type.
	 */
	protected MibTreeNodeItem createInstance(Object name,
			com.fenbetix.util.MibNode node)
	{
		return new MibTreeNodeItem(name, node);
	}

	protected void find()
	{
		// Opens a FindDialog rooted at this node, centered on the main frame, passing
		// MibBrowser.isDialog() as the dialog's boolean argument.
		FindDialog dlg = new FindDialog(MibBrowser.getFrame(),
				MibBrowser.isDialog(),//boolean值
				this);
		UiUtils.centerOnFrame(MibBrowser.getFrame(), dlg);
		dlg.setVisible(true);
	}

	protected void expandSubtree()
	{
		// A leaf has nothing to expand; calling isLeaf also loads the children.
		if (isLeaf())
		{
			return;
		}
		MibBrowserFrame.getTree()
				.expandNode(this);
	}

	protected void addOperationsItem(JPopupMenu menu)
	{
		// The constructor passes _popup itself, which is also the menu this adds to.
		BrowserMenus.addOperationsItem(this._popup, true);
	}

	public void setTableView(boolean enable)
	{
		int flag = MibBrowser.flag;
		// Skips entries that are not JMenuItems and enables or disables the first item whose text
		// equals AddressComboRegistry.TABLEVIEW, then stops; if none matches, nothing changes.
		MenuElement[] menuElements = this._popup.getSubElements();
		int i = 0;

		while(i < menuElements.length) {
			MenuElement element = menuElements[i];
			next: {
				if(flag == 0) {
					if(!(element instanceof JMenuItem)) {
						++i;
						break next;
					}

					element = menuElements[i];
				}

				JMenuItem item = (JMenuItem)element;
				if(flag == 0) {
					if(AddressComboRegistry.TABLEVIEW.equals(item.getText())) {
						item.setEnabled(enable);
						return;
					}

					++i;
				}
			}

			if(flag != 0) {
				break;
			}
		}
	}

	public void addPopupMenu(JMenuItem menuItem)
	{
		// The new item goes at the end of the popup, after a separator.
		this._popup.addSeparator();
		this._popup.add(menuItem);
	}

	public com.fenbetix.util.MibNode getMibTreeNode()
	{
		return this.node;
	}

	public Icon getIcon()
	{
		 int flag = MibBrowser.flag;
		 // Kinds are tested in priority order: index, table, table entry, trap group, then leaf.
		 // For example, an index node that is also a leaf gets key.gif, because the index test
		 // comes first.
		 boolean matches = this.node.isIndexNode();
		 if(flag == 0) {
		    if(matches) {
		       return com.fenbetix.util.AppSettings.getImage("key.gif");
		    }

		    matches = this.node.isTableNode();
		 }

		 if(flag == 0) {
		    if(matches) {
		       return com.fenbetix.util.AppSettings.getImage("table.gif");
		    }

		    matches = this.node.isTableEntryNode();
		 }

		 if(flag == 0) {
		    if(matches) {
		       return com.fenbetix.util.AppSettings.getImage("tindex.gif");
		    }

		    matches = this.node instanceof TrapGroupNode;
		 }

		 if(flag == 0) {
		    if(matches) {
		       // A trap group marked as a folder gets the plural trap icon and any other trap
		       // group the single one.
		       if(((TrapGroupNode)this.node).isFolder()) {
		          return com.fenbetix.util.AppSettings.getImage("v1traps.png");
		       }

		       return com.fenbetix.util.AppSettings.getImage("v1trap.png");
		    }

		    matches = this.isLeaf();
		 }

		 if(matches) {
		    return com.fenbetix.util.AppSettings.getImage("leaf.gif");
		 } else {
		    return null;
		 }
	}

	// 覆写 PopupTreeNode 中的方法
	public boolean isLeaf()
	{
		// Loads the children before asking the parent class, so a node with MIB children is not
		// reported as a leaf before it was ever expanded.
		loadChildren(); // 真正加载
		return super.isLeaf(); // 调用父类
	}

	public int getChildCount()
	{
		// Every TreeNode accessor below loads the children first, for the same reason.
		loadChildren();
		return super.getChildCount();
	}

	public TreeNode getChildAt(int i)
	{
		loadChildren();
		return super.getChildAt(i);
	}

	public int getIndex(TreeNode node)
	{
		loadChildren();
		return super.getIndex(node);
	}

	public Enumeration children()
	{
		loadChildren();
		return super.children();
	}

	private void loadChildren()
	{
		int flag = MibBrowser.flag;
		// With flag 0, a non-null children list means loading already happened, so the MIB chain
		// is walked only once.
		if(flag == 0) {
			if(this.children != null) {
				return;
			}

			this.children = new Vector();
		}

		for(com.fenbetix.util.MibItem child = this.node
				.getFirstChild(); child != null; child = child.getNextSibling()) {
			// Every child must be a MibNode, or the cast throws ClassCastException; the display
			// name is the child's name as a string.
			MibTreeNodeItem childItem = this.createInstance(child.getName()
					.toString(), (com.fenbetix.util.MibNode) child);
			this.children.add(childItem);
			// The parent link is set directly here, since the child is added to the list and not
			// through an insert call.
			childItem.parent = this;
			if(flag != 0) {
				break;
			}
		}

	}

	public void collapsed()
	{
		// Loaded children stay cached on collapse; the body takes no action.
		if (this.children != null) {}
	}

	static com.fenbetix.util.MibNode getNode(MibTreeNodeItem item)
	{
		return item.node;
	}
}
