package com.fenbetix.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;

/**
 * File helpers.
 */
public class FileIo
{
	/**
	 * Lists the plain files of a directory, sorted by name.
	 * @param dir the directory
	 * @param fullPath true for absolute paths, false for the bare file names
	 * @return the names; empty when the directory cannot be read
	 */
	public static String[] getFileNames(String dir, boolean fullPath)
	{
		File[] files = new File(dir).listFiles();
		if (files == null)
			return new String[0];
		Arrays.sort(files);
		Vector names = new Vector();
		for (int i = 0; i < files.length; i++)
		{
			if (files[i].isFile())
				names.add(fullPath ? files[i].getAbsolutePath() : files[i].getName());
		}
		return (String[])names.toArray(new String[names.size()]);
	}

	/**
	 * Reads a whole UTF-8 text file.
	 * @throws IOException when the file is missing or cannot be read
	 */
	public static String readFile(String path) throws IOException
	{
		File f = new File(path);
		byte[] b = new byte[(int)f.length()];
		int n = readFully(f, b);
		return new String(b, 0, n, "UTF-8");
	}

	/**
	 * Reads the start of a file into b, until b is full or the file ends.
	 * @return the number of bytes read
	 * @throws IOException when the file is missing or cannot be read
	 */
	static int readFully(File f, byte[] b) throws IOException
	{
		FileInputStream in = new FileInputStream(f);
		try
		{
			int n = 0;
			while (n < b.length)
			{
				int r = in.read(b, n, b.length - n);
				if (r < 0)
					break;
				n += r;
			}
			return n;
		}
		finally
		{
			in.close();
		}
	}

	/**
	 * Writes text to a file as UTF-8, replacing what it held.
	 */
	public static void writeFile(String path, String text) throws IOException
	{
		FileOutputStream out = new FileOutputStream(path);
		try
		{
			out.write(text.getBytes("UTF-8"));
		}
		finally
		{
			out.close();
		}
	}
}
