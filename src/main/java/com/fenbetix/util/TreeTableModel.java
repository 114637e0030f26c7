package com.fenbetix.util;

import javax.swing.tree.TreeModel;

/**
 * Tree-table model: a tree model whose nodes also have column values. The column whose class is
 * TreeTableModel itself shows the tree.
 */
public interface TreeTableModel extends TreeModel
{
	int getColumnCount();

	String getColumnName(int column);

	Class getColumnClass(int column);

	Object getValueAt(Object node, int column);

	boolean isCellEditable(Object node, int column);

	void setValueAt(Object value, Object node, int column);
}
