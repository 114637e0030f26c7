package com.fenbetix.mibbrowser.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

import com.fenbetix.util.MibNode;

public class MibTreeMouseListener extends MouseAdapter {

    /*indicate the properties panel */
    MibPropertiesPanel panel;

    /**
     * Construct a MibTreeMouseListener object
     *
     * @param jp The properties panel.
     */
    public MibTreeMouseListener(MibPropertiesPanel jp) {
        panel = jp;
    }

    /**
     * handle MouseEvent ---- clicking
     *
     * @param e The event to be handled.
     */
    public void mouseClicked(MouseEvent e) {
        JTree tree = (JTree) e.getSource();
        // Uses the lead of the tree's current selection, the node clicked last, not the clicked
        // position.
        TreePath pathSel = tree.getLeadSelectionPath();

        // Reset on every click, before any selection check.
        BrowserMenus.setIsResultTableMenu(false);

        if (pathSel != null) {
            Object obj = pathSel.getLastPathComponent();

            if (obj instanceof MibTreeNodeItem) {
                MibTreeNodeItem itemNode = (MibTreeNodeItem) obj;
                MibNode node = itemNode.getMibTreeNode();

                panel.setProp(node);
                return;
            }


            // Other node types pass null, which setProp ignores, so the panel keeps its last
            // content.
            panel.setProp(null);
        }
    }
}
