/*
 * Popup menu for a MIB tree item that, each time it is shown, copies the node's OID into the
 * frame's OID combo box when the toolbar is visible, appending ".0" for a scalar node.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.Component;

import javax.swing.JPopupMenu;

class OidPopupMenu extends JPopupMenu {
    private final MibTreeNodeItem owner;

    OidPopupMenu(MibTreeNodeItem item) {
        owner = item;
    }

    public void show(Component invoker, int x, int y) {
        super.show(invoker, x, y);
        String oid = null;
        oid = MibTreeNodeItem.getNode(owner).getOID().toString();
        if (oid != null && oid.length() > 0) {
            if (MibTreeNodeItem.getNode(owner).isScalarNode())
                oid += ".0";

            if (MibBrowserFrame.isToolbarVisible())
                MibBrowserFrame.updateOIDCombo(new OIDInfo(oid, MibTreeNodeItem.getNode(owner).getSyntax()));
        }
    }
}
