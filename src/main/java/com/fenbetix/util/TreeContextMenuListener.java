package com.fenbetix.util;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.tree.TreePath;

import com.fenbetix.mibbrowser.ui.BrowserMenus;

/**
 * Shows the popup menu of the MIB tree: the menu of the node under the mouse, or the operations
 * menu when several nodes are selected.
 */
public class TreeContextMenuListener extends MouseAdapter
{
	MibTree tree;

	public TreeContextMenuListener(MibTree tree)
	{
		this.tree = tree;
	}

	public void mousePressed(MouseEvent e)
	{
		showPopup(e);
	}

	public void mouseReleased(MouseEvent e)
	{
		showPopup(e);
	}

	private void showPopup(MouseEvent e)
	{
		if (!e.isPopupTrigger())
			return;
		TreePath path = tree.getPathForLocation(e.getX(), e.getY());
		if (path == null)
			return;
		// A click outside the selection selects the node clicked; inside it keeps the selection.
		if (!tree.isPathSelected(path))
			tree.setSelectionPath(path);
		JPopupMenu popup;
		if (tree.getSelectionCount() > 1)
			popup = BrowserMenus.getPopupMenu(false);
		else if (path.getLastPathComponent() instanceof PopupTreeNode)
			popup = ((PopupTreeNode)path.getLastPathComponent())._popup;
		else
			popup = null;
		if (popup != null)
			popup.show(tree, e.getX(), e.getY());
	}
}
