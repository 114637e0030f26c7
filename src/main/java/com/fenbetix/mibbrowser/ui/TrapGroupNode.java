package com.fenbetix.mibbrowser.ui;

import com.fenbetix.util.MibNode;

/**
 * A node of the "SNMPv1 TRAPs" part of the MIB tree: the folder itself, or one SNMPv1 trap
 * (TRAP-TYPE) that has no node of its own in the MIB tree.
 */
public class TrapGroupNode extends MibNode {
    private boolean folder;
    private String enterprise;
    private int generic;
    private long specific;

    /**
     * @param name the label of the folder
     * @param folder true for the folder
     */
    public TrapGroupNode(String name, boolean folder) {
        super(name);
        this.folder = folder;
    }

    /**
     * A trap.
     * @param generic the generic trap code, 6 for an enterprise-specific trap
     * @param specific the specific trap code
     * @param variables the names of the VARIABLES
     */
    public TrapGroupNode(String name, String enterprise, int generic, long specific,
            String description, String[] variables) {
        super(name);
        this.enterprise = enterprise;
        this.generic = generic;
        this.specific = specific;
        setDescription(description);
        setObjects(variables);
    }

    public boolean isFolder() {
        return folder;
    }

    public String getEnterprise() {
        return enterprise;
    }

    public int getGeneric() {
        return generic;
    }

    public long getSpecific() {
        return specific;
    }
}
