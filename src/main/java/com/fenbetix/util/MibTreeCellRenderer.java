package com.fenbetix.util;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Draws a PopupTreeNode with its own icon and its tooltip (the OID of a MIB node).
 */
public class MibTreeCellRenderer extends DefaultTreeCellRenderer
{
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
		boolean expanded, boolean leaf, int row, boolean hasFocus)
	{
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		if (value instanceof PopupTreeNode)
		{
			PopupTreeNode node = (PopupTreeNode)value;
			Icon icon = node.getIcon();
			if (icon != null)
				setIcon(icon);
			setToolTipText(node._tooltip);
		}
		return this;
	}
}
