/*
 * Calls collapsed() on the last node of each collapsed tree path when that node is a
 * MibTreeNodeItem; expansions and other node types are ignored.
 */
package com.fenbetix.mibbrowser.ui;

import javax.swing.JTree;

class TreeCollapseListener implements javax.swing.event.TreeExpansionListener {
    JTree tree;

    public TreeCollapseListener(JTree tree) {
        this.tree = tree;
    }

    public void treeExpanded(javax.swing.event.TreeExpansionEvent event) {
    }

    public void treeCollapsed(javax.swing.event.TreeExpansionEvent event) {
        Object obj = event.getPath().getLastPathComponent();
        if (!(obj instanceof MibTreeNodeItem))
            return;
        ((MibTreeNodeItem) obj).collapsed();
    }
}
