package com.fenbetix.util;

import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * The MIB tree widget.
 */
public class MibTree extends JTree
{
	public MibTree(TreeNode root)
	{
		super(new DefaultTreeModel(root));
	}

	/**
	 * Expands the node and every node below it.
	 */
	public void expandNode(DefaultMutableTreeNode node)
	{
		Enumeration e = node.preorderEnumeration();
		while (e.hasMoreElements())
		{
			DefaultMutableTreeNode n = (DefaultMutableTreeNode)e.nextElement();
			if (!n.isLeaf())
				expandPath(new TreePath(n.getPath()));
		}
	}

	/**
	 * Tells the tree that the nodes below node changed. The MIB loader thread calls this, so the
	 * tree is updated on the event thread.
	 */
	public void nodeStructureChanged(final TreeNode node)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				((DefaultTreeModel)getModel()).nodeStructureChanged(node);
			}
		});
	}

	/**
	 * @param name a node name, e.g. ifTable
	 * @return the loaded node of that name when it is a table, else null
	 */
	public static MibNode lookupTableNode(String name)
	{
		synchronized (MibTables.class)
		{
			MibNode node = (MibNode)MibTables.nodesByName.get(name);
			return node != null && node.isTableNode() ? node : null;
		}
	}
}
