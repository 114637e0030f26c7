package com.fenbetix.c.a;

import com.fenbetix.util.MibItem;

/**
 * Node of the agent-side MIB tree. A node may carry, as its data, the node it describes, and it
 * makes its children through newInstance, so a subclass builds a tree of its own kind.
 */
public abstract class MibTreeNode extends MibItem
{
    /**
     * The node this one describes, or null.
     */
    MibItem data;

    public MibTreeNode(Comparable name)
    {
        super(name);
    }

    public MibTreeNode(Comparable name, MibItem data)
    {
        super(name);
        this.data = data;
    }

    /**
     * Returns the data of the node as a tree node.
     */
    static MibTreeNode getMibData(MibTreeNode node)
    {
        return (MibTreeNode)node.data;
    }

    /**
     * Makes a child with the given name and no data, appends it after the last child and returns
     * it.
     */
    public MibItem appendChild(Comparable name)
    {
        MibItem child = newInstance(name, null);
        appendChild(child);
        return child;
    }

    protected abstract MibItem newInstance(Comparable name, MibItem data);

    public abstract String getObjectName();

    public abstract boolean isTableNode();

    public abstract void setPartialName(boolean partialName);
}
