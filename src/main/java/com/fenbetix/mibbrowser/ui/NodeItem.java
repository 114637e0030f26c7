/*
 * Wraps one variable binding for display in a tree, shown by its OID name as translated by
 * TrapTreeModel.
 */
package com.fenbetix.mibbrowser.ui;

import com.fenbetix.snmp.VarBind;

class NodeItem {
    VarBind node;
    private final TrapTreeModel tree;

    public NodeItem(TrapTreeModel tree, VarBind varBind) {
        this.tree = tree;
        node = varBind;
    }

    public String toString() {
        return TrapTreeModel.translateOidName(node.getName().toString());
    }
}
