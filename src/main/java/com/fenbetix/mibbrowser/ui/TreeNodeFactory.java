/*
 * Callback that builds a tree item from a user object and its MibNode.
 */
package com.fenbetix.mibbrowser.ui;

import com.fenbetix.util.MibNode;

public interface TreeNodeFactory {
   MibTreeNodeItem createTreeNode(Object userObject, MibNode node);
}
