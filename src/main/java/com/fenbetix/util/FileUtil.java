/*
 * Copies a file in 8 KB chunks, closing both streams in finally so they are closed even when a
 * read or write fails.
 */
package com.fenbetix.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers.
 */
public class FileUtil
{
	/**
	 * Copies the file at from to to, replacing to.
	 */
	public static void copy(String from, String to) throws IOException
	{
		InputStream in = null;
		OutputStream out = null;
		try
		{
			in = new FileInputStream(from);
			out = new FileOutputStream(to);
			byte[] buf = new byte[8192];
			int n;
			// With a non-empty buffer, read returns -1 only at end of file, which ends the loop.
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
		}
		finally
		{
			if (in != null)
				in.close();
			if (out != null)
				out.close();
		}
	}
}
