package com.fenbetix.util;

import java.io.File;
import java.util.HashSet;
import java.util.regex.Pattern;

/**
 * Looks below the MIB directories for a file that defines a given name.
 */
public class MibFileFinder
{
	/**
	 * Searches the subdirectories of the directories in dirs for a MIB file that defines name (as an
	 * object, a type or a textual convention). Files lying directly in one of the directories are
	 * already import candidates and are skipped. A file found is added to dirs.
	 * @param name the defined name
	 * @param dirs the MIB directories and files; a file found is added to it
	 * @return true if a file was added
	 */
	public static boolean findFile(String name, HashSet dirs)
	{
		Pattern def = Pattern.compile("(^|\\s)" + Pattern.quote(name)
			+ "\\s+(OBJECT-TYPE|OBJECT\\s+IDENTIFIER|OBJECT-IDENTITY|NOTIFICATION-TYPE|MODULE-IDENTITY|::=)", Pattern.MULTILINE);
		Object[] roots = dirs.toArray();
		for (int i = 0; i < roots.length; i++)
		{
			File root = new File((String)roots[i]);
			if (!root.isDirectory())
				continue;
			File[] subs = root.listFiles();
			if (subs == null)
				continue;
			for (int j = 0; j < subs.length; j++)
			{
				if (subs[j].isDirectory() && !dirs.contains(subs[j].getAbsolutePath()))
				{
					String found = search(subs[j], def, dirs, 0);
					if (found != null)
					{
						dirs.add(found);
						return true;
					}
				}
			}
		}
		return false;
	}

	private static String search(File dir, Pattern def, HashSet dirs, int depth)
	{
		File[] files = dir.listFiles();
		if (files == null || depth > 8)
			return null;
		for (int i = 0; i < files.length; i++)
		{
			File f = files[i];
			if (f.isDirectory() && !dirs.contains(f.getAbsolutePath()))
			{
				String found = search(f, def, dirs, depth + 1);
				if (found != null)
					return found;
			}
			else if (!dirs.contains(f.getAbsolutePath()))
			{
				try
				{
					if (def.matcher(FileIo.readFile(f.getAbsolutePath())).find())
						return f.getAbsolutePath();
				}
				catch (Exception e)
				{
					ErrorLogger.debug("Cannot read " + f + ": " + e);
				}
			}
		}
		return null;
	}
}
