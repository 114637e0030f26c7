package com.fenbetix.util;

import java.io.Serializable;

/**
<p>A named node of a tree kept as first child and next sibling links. It is the base of
<code>MibNode</code>; the node that has no parent and no root of its own is the root of its tree.</p>
*/
public class MibItem
	implements Comparable, Serializable
{
	Comparable name;
	MibItem parent;
	MibItem firstChild;
	MibItem nextSibling;
	/** The root of the tree the node belongs to, or null when the parents lead to it. */
	MibItem root;

	/**
	Creates a node with the given name.
	*/
	public MibItem(Comparable name)
	{
		this.name = name;
	}

	/**
	Creates a node of the tree under the given root. The node is not linked into that tree.
	*/
	public MibItem(Comparable name, MibItem root)
	{
		this.name = name;
		this.root = root;
	}

	public Comparable getName()
	{
		return name;
	}

	public void setName(Comparable name)
	{
		this.name = name;
	}

	/**
	Returns the name as it is stored.
	*/
	public Comparable getRawName()
	{
		return name;
	}

	public MibItem getParent()
	{
		return parent;
	}

	public void setParent(MibItem parent)
	{
		this.parent = parent;
	}

	public MibItem getFirstChild()
	{
		return firstChild;
	}

	public MibItem getNextSibling()
	{
		return nextSibling;
	}

	public int getChildNodeCount()
	{
		int count = 0;
		for (MibItem child = firstChild; child != null; child = child.nextSibling)
			count++;
		return count;
	}

	public boolean isLeaf()
	{
		return firstChild == null;
	}

	/**
	Returns the root of the tree: the root given to the node, or else its topmost ancestor.
	*/
	public MibItem getRoot()
	{
		if (root != null)
			return root;
		MibItem node = this;
		while (node.parent != null)
		{
			if (node.parent.root != null)
				return node.parent.root;
			node = node.parent;
		}
		return node;
	}

	/**
	Appends a child after the last child. A child still linked under another parent is taken out
	there first.
	*/
	public void appendChild(MibItem child)
	{
		if (child.parent != null)
			child.parent.removeChild(child);
		child.nextSibling = null;
		child.parent = this;
		child.root = getRoot();
		if (firstChild == null)
		{
			firstChild = child;
			return;
		}
		MibItem last = firstChild;
		while (last.nextSibling != null)
			last = last.nextSibling;
		last.nextSibling = child;
	}

	/**
	Appends a child and returns it.
	*/
	public MibItem addChild(MibItem child)
	{
		appendChild(child);
		return child;
	}

	/**
	Takes a child out of the list of children.
	@return false if the node is not a child of this node.
	*/
	public boolean removeChild(MibItem child)
	{
		MibItem prev = null;
		for (MibItem node = firstChild; node != null; node = node.nextSibling)
		{
			if (node == child)
			{
				if (prev == null)
					firstChild = node.nextSibling;
				else
					prev.nextSibling = node.nextSibling;
				child.nextSibling = null;
				child.parent = null;
				return true;
			}
			prev = node;
		}
		return false;
	}

	/**
	Puts newChild in the place of oldChild. newChild may come from anywhere, even from below
	oldChild.
	*/
	public void replaceChild(MibItem oldChild, MibItem newChild)
	{
		if (oldChild == newChild)
			return;
		if (newChild.parent != null)
			newChild.parent.removeChild(newChild);
		MibItem prev = null;
		for (MibItem node = firstChild; node != null; node = node.nextSibling)
		{
			if (node == oldChild)
			{
				newChild.nextSibling = oldChild.nextSibling;
				newChild.parent = this;
				if (prev == null)
					firstChild = newChild;
				else
					prev.nextSibling = newChild;
				oldChild.nextSibling = null;
				oldChild.parent = null;
				return;
			}
			prev = node;
		}
	}

	/**
	Returns the next node in preorder, or null after the last node of the tree.
	*/
	public MibItem getNext()
	{
		if (firstChild != null)
			return firstChild;
		for (MibItem node = this; node != null; node = node.parent)
		{
			if (node.nextSibling != null)
				return node.nextSibling;
		}
		return null;
	}

	/**
	Finds this node or the first node below it, in preorder, with the given name.
	@return the node or null.
	*/
	public MibItem search(String name)
	{
		if (name.equals(getName()))
			return this;
		for (MibItem child = firstChild; child != null; child = child.nextSibling)
		{
			MibItem found = child.search(name);
			if (found != null)
				return found;
		}
		return null;
	}

	/**
	Visits the node and all nodes below it in preorder. An exception thrown by the visitor ends the
	walk.
	*/
	public static void traverse(MibItem node, TreeVisitor visitor)
	{
		visitor.visit(node);
		for (MibItem child = node.firstChild; child != null; child = child.nextSibling)
			traverse(child, visitor);
	}

	/**
	Compares the names of the nodes.
	*/
	public int compareTo(Object o)
	{
		return getName().compareTo(((MibItem)o).getName());
	}
}
