/*
 * Root node of the MIB tree, carrying a popup menu with two items: Load MIB and Find in subtree.
 * Each menu listener is given this node. loadMib refreshes the tree with the new node names when
 * MibBrowser.loadMib returns any. find opens a FindDialog for this node, centered on the main
 * frame. getIcon looks up the image named in _imageName through AppSettings.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import com.valnedor.UiUtils;
import com.fenbetix.util.AppSettings;
import com.fenbetix.util.PopupTreeNode;

/**
 * The root node of the MIB tree
 */
public class MibTreeRootNode extends PopupTreeNode {

    /**
     * Constructor
     *
     * @param userObject the user object of the node
     */
    public MibTreeRootNode(Object userObject) {
        super(userObject);
        _imageName = "treeroot.gif";
        _popup = new JPopupMenu();

        JMenuItem loadItem = null;
        // VK_L sets L as the item's mnemonic key.
        loadItem = new JMenuItem(AppSettings.getString("Load MIB"),
                KeyEvent.VK_L);
        loadItem.addActionListener(new LoadMibListener(this));
        _popup.add(loadItem);

        loadItem = new JMenuItem(AppSettings.getString("Find in subtree"));
        loadItem.addActionListener(new FindListener(this));
        _popup.add(loadItem);
    }

    protected void loadMib() {
        String newNodes[] = MibBrowser.loadMib();
        // On null the tree is left unchanged.
        if (newNodes != null) {
            MibBrowser.reFreshTree(newNodes);
        }

    }

    protected void find() {
        FindDialog dlg = new FindDialog(MibBrowser.getFrame(),
                MibBrowser.isDialog(), this);
        UiUtils.centerOnFrame(MibBrowser.getFrame(), dlg);
        dlg.setVisible(true);

    }

    public Icon getIcon() {
        return AppSettings.getImage(_imageName);
    }
}
