package com.fenbetix.util;

import java.util.Vector;

/**
 * A growable list of text lines.
 */
public class LineBuffer
{
	private Vector lines = new Vector();

	public void add(String line)
	{
		lines.addElement(line);
	}

	/**
	 * Appends every line of the other buffer.
	 */
	public void add(LineBuffer other)
	{
		for (int i = 0; i < other.size(); i++)
			lines.addElement(other.get(i));
	}

	public String get(int index)
	{
		return (String) lines.elementAt(index);
	}

	public int size()
	{
		return lines.size();
	}

	public void clear()
	{
		lines.removeAllElements();
	}

	public String[] toArray()
	{
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}
}
