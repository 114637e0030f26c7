package com.fenbetix.util;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The SYNTAX of a MIB object or textual convention: the type name and the text that follows it,
 * brackets included, e.g. "INTEGER" and "{ up(1), down(2) }", or "OCTET STRING" and "(SIZE (0..255))".
 * The labels of an enumeration or of BITS are kept by number.
 */
public class MibSyntax implements Serializable
{
	private static final Pattern NAMED_NUMBER = Pattern.compile("([A-Za-z][A-Za-z0-9_-]*)\\s*\\(\\s*(-?[0-9]+)\\s*\\)");

	String type;
	String text;
	/** number string to label */
	Hashtable syntaxMap = new Hashtable();

	/**
	 * @param type the type name
	 * @param text the text after the type name, or null
	 */
	public MibSyntax(String type, String text)
	{
		this.type = type;
		this.text = text;
		// Only a braced list names numbers; a SIZE clause or a range names none.
		if (text != null && text.trim().startsWith("{"))
		{
			Matcher m = NAMED_NUMBER.matcher(text);
			while (m.find())
			{
				if (!m.group(1).equals("SIZE"))
					syntaxMap.put(m.group(2), m.group(1));
			}
		}
	}

	/**
	 * @param value a number, e.g. "1"
	 * @return its label, e.g. "up", or null
	 */
	public String get(String value)
	{
		if (value == null)
			return null;
		return (String)syntaxMap.get(value.trim());
	}

	/**
	 * @return the labels keyed by number; empty when the syntax names no numbers
	 */
	public Hashtable getSyntaxMap()
	{
		return syntaxMap;
	}

	public String toString()
	{
		if (text == null)
			return type;
		return type + " " + text;
	}
}
