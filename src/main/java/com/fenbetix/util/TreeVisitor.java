package com.fenbetix.util;

/**
 * Walks a parsed module tree once its imports are resolved (see MibItem.traverse). A table node
 * gets the index and AUGMENTS names of its entry; when syntax resolution is on, each OBJECT-TYPE
 * leaf gets the SYN_ code of its syntax.
 */
class TreeVisitor
{
	MibParser parser;
	/** Set when a syntax cannot be resolved in strict mode; the walk then stops. */
	MibParseException error;

	TreeVisitor(MibParser parser)
	{
		this.parser = parser;
	}

	void visit(MibItem item)
	{
		MibNode node = (MibNode)item;
		if (node.isTableNode())
		{
			MibNode entry = (MibNode)node.getFirstChild();
			if (entry != null)
			{
				node.setTableIndice(entry.getIndice());
				node.setAugmentsTable(entry.getAugments());
			}
			return;
		}
		// An entry's syntax names its SEQUENCE type, which has no SYN_ code.
		if (!MibParser.resolveSyntax || node.getNodeType() != MibParser.OBJECT_TYPE
			|| node.syntax == null || node.isTableEntryNode())
			return;
		try
		{
			node.setRealSyntaxType(parser.typeCode(node.syntax.type, node.syntax.type, node.getName().toString()));
		}
		catch (MibParseException e)
		{
			error = e;
			throw new RuntimeException(e.getMessage());
		}
	}
}
