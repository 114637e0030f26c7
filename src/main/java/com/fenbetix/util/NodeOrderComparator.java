package com.fenbetix.util;

import java.util.Comparator;

/**
 * Orders the placeholder nodes of a parser so that an ancestor comes before the nodes below it.
 */
class NodeOrderComparator
	implements Comparator
{
	MibParser parser;

	NodeOrderComparator(MibParser parser, Object unused)
	{
		this.parser = parser;
	}

	public int compare(Object o1, Object o2)
	{
		MibNode a = (MibNode)o1;
		MibNode b = (MibNode)o2;
		int diff = MibParser.ancestorCount(parser, a) - MibParser.ancestorCount(parser, b);
		if (diff != 0)
			return diff;
		if (MibParser.isAncestorNamed(parser, a, b.getName()))
			return 1;
		if (MibParser.isAncestorNamed(parser, b, a.getName()))
			return -1;
		return 0;
	}
}
