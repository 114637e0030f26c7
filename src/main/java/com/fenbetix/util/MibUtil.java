package com.fenbetix.util;

import java.io.File;
import java.util.Hashtable;

/**
 * Small helpers for MIB names and files.
 */
public class MibUtil
{
	/**
	 * @return the parent of the file, or null when it has none
	 */
	public static File getParentFile(File f)
	{
		return f.getAbsoluteFile().getParentFile();
	}

	/**
	 * Returns a name that is not yet in the table, made from the given name by adding 1, 2, ... when
	 * it is taken, and records it in the table.
	 */
	public static String getNewName(String name, Hashtable used)
	{
		String newName = name;
		for (int i = 1; used.containsKey(newName); i++)
			newName = name + i;
		used.put(newName, newName);
		return newName;
	}

	/**
	 * Turns a MIB name into a Java identifier: characters a Java name cannot hold, such as '-',
	 * become '_'.
	 */
	public static String convertToJavaName(String name)
	{
		if (name == null || name.length() == 0)
			return name;
		StringBuffer sb = new StringBuffer(name.length() + 1);
		if (!Character.isJavaIdentifierStart(name.charAt(0)))
			sb.append('_');
		for (int i = 0; i < name.length(); i++)
		{
			char c = name.charAt(i);
			sb.append(Character.isJavaIdentifierPart(c) ? c : '_');
		}
		return sb.toString();
	}
}
