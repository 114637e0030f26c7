package com.fenbetix.snmp;

import java.io.Serializable;

/**
 * This class represents a base SNMP protocol data unit (PDU).
 */
public abstract class SnmpPduBase implements Serializable {

    SnmpPduBase() {
        varBinds = new VarBindList();
    }

    /**
     * Each VarBind is rebuilt with the VarBind copy constructor instead of being shared by
     * reference. The list is sized to the source count.
     */
    SnmpPduBase(SnmpPduBase pdu) {
        int len = pdu.varBinds.size();
        varBinds = new VarBindList(len);
        for (int i = 0; i < len; i++) {
            VarBind var = pdu.varBinds.get(i);
            varBinds.add(new VarBind(var));
        }
        community = pdu.community;
        sourceAddress = pdu.sourceAddress;
    }

    public String getCommunity() {
        return community;
    }

    public void setCommunity(String community) {
        this.community = community;
    }

    /**
     * The address the datagram came from (in a v1 trap it may differ from the agent-addr field).
     */
    public String getSourceAddress() {
        return sourceAddress;
    }

    /**
     * For toString: each binding on a line of its own.
     */
    void appendVarBinds(StringBuffer sb) {
        for (int i = 0; i < varBinds.size(); i++) {
            sb.append("\n  ").append(varBinds.get(i));
        }
    }

    public int getVarBindCount() {
        return varBinds.size();
    }

    /**
     * Returns null on an empty PDU instead of throwing, unlike getVarBind.
     */
    public VarBind getLastVarBind() {
        if (varBinds.size() == 0) {
            return null;
        }

        return varBinds.get(varBinds.size() - 1);
    }

    public VarBind getFirstVarBind() {
        if (varBinds.size() == 0) {
            return null;
        }

        return varBinds.get(0);
    }

    public void removeAllVarBinds() {
        varBinds.clear();
    }

    /**
     * startIndex must be an existing position from 0 to size-1, so this always throws on an empty
     * PDU.
     */
    public void removeAllVarBinds(int startIndex) {
        checkIndex(startIndex);
        varBinds.clear(startIndex);
    }

    /**
     * Removes one VarBind from this SnmpPduBase instance
     *
     * @param index index of the VarBind
     * @return the VarBind that is removed
     */
    public VarBind removeVarBind(int index) {
        checkIndex(index);
        return varBinds.remove(index);

    }

    /**
     * Get one VarBind from this SnmpPdu instance
     *
     * @param index index of the VarBind
     * @return VarBind at specified index of VarBindList
     */
    public VarBind getVarBind(int index) {
        checkIndex(index);
        return varBinds.get(index);
    }

    /**
     * Valid indexes run from 0 to size-1. A negative index fails the same way as one that is too
     * large.
     */
    private void checkIndex(int index) {
        if (index >= varBinds.size() || index < 0) {
            throw new IndexOutOfBoundsException(
                    "Index: " + index + ", Size: " + varBinds.size()
            );
        }
    }

    public VarBind[] getVarBinds() {
        return varBinds.toArray();
    }

    /**
     * A null VarBind is ignored without error.
     */
    public void addVarBind(VarBind varBind) {
        if (varBind == null) {
            return;
        }

        varBinds.add(varBind);
    }

    /**
     * Only the array itself is null-checked. Null elements are added as they are.
     */
    public void addVarBinds(VarBind[] varBinds) {
        if (varBinds == null) {
            return;
        }

        for (int i = 0; i < varBinds.length; i++) {
            this.varBinds.add(varBinds[i]);
        }
    }

    public void addVarBinds(VarBindList varBinds) {
        if (varBinds == null) {
            return;
        }

        for (int i = 0; i < varBinds.size(); i++) {
            this.varBinds.add(varBinds.get(i));
        }
    }

    /**
     * Null clears every binding. Otherwise the list is copied through an array.
     */
    public void setVarBinds(VarBindList varBinds) {
        if (varBinds != null) {
            setVarBinds(varBinds.toArray());
        } else {
            this.varBinds.clear();
        }
    }

    /**
     * The list is cleared first, so passing null empties the PDU rather than leaving it unchanged.
     */
    public void setVarBinds(VarBind[] varBinds) {
        this.varBinds.clear();
        if (varBinds == null) {
            return;
        }

        for (int i = 0; i < varBinds.length; i++) {
            this.varBinds.add(varBinds[i]);
        }
    }

    VarBindList varBinds;
    String community;
    String sourceAddress;
}
