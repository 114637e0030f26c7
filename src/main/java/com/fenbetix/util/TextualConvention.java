package com.fenbetix.util;

/**
 * A type defined in a MIB, either as a TEXTUAL-CONVENTION or as a plain type assignment.
 */
class TextualConvention
{
	String _name;
	String _description;
	String _type;
	MibSyntax _syntax;
}
