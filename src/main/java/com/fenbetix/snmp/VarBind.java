package com.fenbetix.snmp;

import java.io.Serializable;

/**
 * A variable binding: an OID name and its value. The value is null in a request.
 */
public class VarBind implements Serializable {
    Oid name;
    SnmpValue value;

    /**
     * An empty binding (empty name, no value), used as a placeholder cell.
     */
    public VarBind() {
        name = new Oid();
    }

    public VarBind(String oid, SnmpValue value) {
        this(new Oid(oid), value);
    }

    public VarBind(Oid name, SnmpValue value) {
        this.name = name;
        this.value = value;
    }

    public VarBind(VarBind vb) {
        this.name = new Oid(vb.name);
        this.value = vb.value == null ? null : vb.value.copy();
    }

    public Oid getName() {
        return name;
    }

    public SnmpValue getValue() {
        return value;
    }

    public String toString() {
        return name + " = " + value;
    }
}
