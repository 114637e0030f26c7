/*
 * Default TreeNodeFactory that wraps each value and its MibNode in a plain MibTreeNodeItem.
 */
package com.fenbetix.mibbrowser.ui;

import com.fenbetix.util.MibNode;

class DefaultTreeNodeFactory
        implements TreeNodeFactory
{
    public MibTreeNodeItem createTreeNode(final Object value, final MibNode mibNode)
    {
        return new MibTreeNodeItem(value, mibNode);
    }
}
