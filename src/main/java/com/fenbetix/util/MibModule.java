package com.fenbetix.util;

import java.util.Vector;

/**
This class represents a MIB module, the root of a module tree.
*/
public class MibModule
	extends MibNode
{
	/**
	 * Null until setTrapNodes. It holds the caller's Vector itself, which MibNode.getTrapNodes
	 * returns directly.
	 */
	Vector trapNodes;
	
	/** 
	Creates a module tree root with a root name or module name. 
	@param name Name of MIB root or module name (the module tree root's name).
	*/
	public MibModule(Comparable name)
	{
		super(name);
	}
	

	/**
	Sets trap nodes (type <code>MibNode</code>) of this module.
	@param trapNodeList Vector containing all the trap nodes of this module.
	*/
	public void setTrapNodes(Vector trapNodeList)
	{
		trapNodes = trapNodeList;
	}
}
