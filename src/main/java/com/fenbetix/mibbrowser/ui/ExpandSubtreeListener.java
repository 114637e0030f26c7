/*
 * Expands a MIB tree subtree when fired: the node given at construction, or, when that node is
 * null from either constructor, the one BrowserMenus.expandSubtree handles.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExpandSubtreeListener implements ActionListener {
    private final MibTreeNodeItem subtreeNode;

    ExpandSubtreeListener(MibTreeNodeItem subtreeNode) {
        this.subtreeNode = subtreeNode;
    }

    // Without a node, the node of the current menu (BrowserMenus.setUIMibTreeNode) is expanded.
    ExpandSubtreeListener() {
        this(null);
    }

    public void actionPerformed(ActionEvent e) {
        if (this.subtreeNode == null) {
            BrowserMenus.expandSubtree();
            return;
        }
        this.subtreeNode.expandSubtree();
    }
}
