package com.fenbetix.util;

import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A tree node that carries its own popup menu, tooltip and icon name.
 */
public class PopupTreeNode extends DefaultMutableTreeNode
{
	/** shown on a popup click on the node; may be null */
	protected JPopupMenu _popup;
	protected String _tooltip;
	/** image file name under /images, or null */
	protected String _imageName;

	public PopupTreeNode(Object userObject)
	{
		super(userObject);
	}

	public Icon getIcon()
	{
		return AppSettings.getImage(_imageName);
	}
}
