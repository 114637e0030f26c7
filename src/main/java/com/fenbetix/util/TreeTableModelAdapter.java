/*
 * Adapts a tree-table model to a JTable by mapping each table row to the node at the end of the
 * JTree path shown on that row. Column count, names and classes pass straight to the model, and
 * cell reads and writes go through nodeForRow. The row count comes from the tree, so the
 * constructor registers two listeners that fire a full table refresh on every expansion, collapse
 * or model change, which keeps the rows in step with the tree.
 */
package com.fenbetix.util;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.AbstractTableModel;

/**
 * Shows a tree-table model as a table: one row per visible tree row. Expanding or collapsing a
 * node, or a change of the tree model, refreshes the table.
 */
public class TreeTableModelAdapter extends AbstractTableModel
{
	private final JTree tree;
	private final TreeTableModel model;

	public TreeTableModelAdapter(TreeTableModel model, JTree tree)
	{
		this.tree = tree;
		this.model = model;
		// An expansion or collapse shifts every row below the node, so the whole table is
		// refreshed rather than a range of rows.
		tree.addTreeExpansionListener(new TreeExpansionListener()
		{
			public void treeExpanded(TreeExpansionEvent e)
			{
				fireTableDataChanged();
			}

			public void treeCollapsed(TreeExpansionEvent e)
			{
				fireTableDataChanged();
			}
		});
		model.addTreeModelListener(new TreeModelListener()
		{
			public void treeNodesChanged(TreeModelEvent e)
			{
				fireTableDataChanged();
			}

			public void treeNodesInserted(TreeModelEvent e)
			{
				fireTableDataChanged();
			}

			public void treeNodesRemoved(TreeModelEvent e)
			{
				fireTableDataChanged();
			}

			public void treeStructureChanged(TreeModelEvent e)
			{
				fireTableDataChanged();
			}
		});
	}

	public int getColumnCount()
	{
		return model.getColumnCount();
	}

	public String getColumnName(int column)
	{
		return model.getColumnName(column);
	}

	public Class getColumnClass(int column)
	{
		return model.getColumnClass(column);
	}

	public int getRowCount()
	{
		// JTree counts only rows that are currently viewable, so the children of a collapsed node
		// have no table row.
		return tree.getRowCount();
	}

	/**
	 * The tree node shown in the row.
	 */
	public Object nodeForRow(int row)
	{
		// The row must lie between 0 and getRowCount() - 1, because getPathForRow gives null
		// outside that range.
		return tree.getPathForRow(row).getLastPathComponent();
	}

	public Object getValueAt(int row, int column)
	{
		return model.getValueAt(nodeForRow(row), column);
	}

	public boolean isCellEditable(int row, int column)
	{
		return model.isCellEditable(nodeForRow(row), column);
	}

	public void setValueAt(Object value, int row, int column)
	{
		model.setValueAt(value, nodeForRow(row), column);
	}
}
