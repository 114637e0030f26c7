package com.fenbetix.util;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * A table whose tree column (the column of class TreeTableModel) draws a JTree, one tree row per table row.
 * Clicks in that column expand and collapse the nodes.
 */
public class TreeTable extends JTable
{
	private final TreeRenderer tree;

	public TreeTable(TreeTableModel model)
	{
		tree = new TreeRenderer(model);
		super.setModel(new TreeTableModelAdapter(model, tree));
		tree.setRowHeight(getRowHeight());
		setDefaultRenderer(TreeTableModel.class, tree);
		setDefaultEditor(TreeTableModel.class, new TreeEditor());
		setShowGrid(false);
	}

	public JTree getTree()
	{
		return tree;
	}

	public void setRowHeight(int rowHeight)
	{
		super.setRowHeight(rowHeight);
		if (tree != null)
			tree.setRowHeight(rowHeight);
	}

	/**
	 * The tree as the renderer of the tree column: it is as high as the table and painted
	 * shifted so the requested row shows.
	 */
	private class TreeRenderer extends JTree implements TableCellRenderer
	{
		private int visibleRow;

		TreeRenderer(TreeTableModel model)
		{
			super(model);
		}

		public void setBounds(int x, int y, int w, int h)
		{
			super.setBounds(x, 0, w, TreeTable.this.getHeight());
		}

		public void paint(Graphics g)
		{
			g.translate(0, -visibleRow * getRowHeight());
			super.paint(g);
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column)
		{
			setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
			visibleRow = row;
			return this;
		}
	}

	/**
	 * Never edits: it hands a click in the tree column to the tree, which expands or collapses
	 * the node under it.
	 */
	private class TreeEditor extends AbstractCellEditor implements TableCellEditor
	{
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
			int row, int column)
		{
			return tree;
		}

		public Object getCellEditorValue()
		{
			return null;
		}

		public boolean isCellEditable(EventObject e)
		{
			if (e instanceof MouseEvent)
			{
				MouseEvent me = (MouseEvent) e;
				for (int col = 0; col < getColumnCount(); col++)
				{
					if (getColumnClass(col) == TreeTableModel.class)
					{
						MouseEvent treeEvent = new MouseEvent(tree, me.getID(), me.getWhen(),
							me.getModifiers(), me.getX() - getCellRect(0, col, true).x, me.getY(),
							me.getClickCount(), me.isPopupTrigger());
						tree.dispatchEvent(treeEvent);
						break;
					}
				}
			}
			return false;
		}
	}
}
