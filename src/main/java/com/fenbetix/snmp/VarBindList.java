/*
 * Wraps a Vector of VarBind objects kept in the order they were added. add appends, get and remove
 * index from zero, and toArray copies the current bindings into a new array.
 */
package com.fenbetix.snmp;

import java.io.Serializable;
import java.util.Vector;

/**
 * An ordered list of variable bindings.
 */
public class VarBindList implements Serializable {
    Vector list;

    public VarBindList() {
        list = new Vector();
    }

    public VarBindList(int capacity) {
        list = new Vector(capacity);
    }

    public int size() {
        return list.size();
    }

    public VarBind get(int i) {
        return (VarBind) list.get(i);
    }

    public void add(VarBind vb) {
        list.add(vb);
    }

    public void add(VarBind[] vbs) {
        for (int i = 0; i < vbs.length; i++) {
            list.add(vbs[i]);
        }
    }

    public void clear() {
        list.clear();
    }

    /**
     * Drops the bindings from fromIndex to the end.
     */
    public void clear(int fromIndex) {
        // Vector.setSize cuts the list to fromIndex entries; a fromIndex past the end instead pads
        // it with null bindings, which get then returns as null.
        list.setSize(fromIndex);
    }

    public VarBind remove(int i) {
        return (VarBind) list.remove(i);
    }

    public VarBind[] toArray() {
        VarBind[] r = new VarBind[list.size()];
        list.copyInto(r);
        return r;
    }
}
