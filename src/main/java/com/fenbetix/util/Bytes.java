package com.fenbetix.util;

import java.io.UnsupportedEncodingException;

/**
 * String and byte helpers shared by the whole program.
 */
public class Bytes
{
	/**
	 * Null-safe equality: two nulls are equal.
	 */
	public static boolean equals(String a, String b)
	{
		if (a == null)
			return b == null;
		return a.equals(b);
	}

	/**
	 * A copy of the string, or null for null.
	 */
	public static String cloneString(String s)
	{
		if (s == null)
			return null;
		return new String(s);
	}

	/**
	 * True when the string is not empty and holds only the digits 0 to 9.
	 */
	public static boolean isDigit(String s)
	{
		if (s == null || s.length() == 0)
			return false;
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (c < '0' || c > '9')
				return false;
		}
		return true;
	}

	/**
	 * "true", "yes", "on" and "1", in any case and ignoring outer spaces, are true.
	 */
	public static boolean getBool(String s)
	{
		if (s == null)
			return false;
		s = s.trim();
		return s.equalsIgnoreCase("true") || s.equalsIgnoreCase("yes") || s.equalsIgnoreCase("on")
			|| s.equals("1");
	}

	/**
	 * Replaces every occurrence of find with repl. A null or empty find leaves src as it is.
	 */
	public static String replaceString(String src, String find, String repl)
	{
		if (src == null || find == null || find.length() == 0)
			return src;
		if (repl == null)
			repl = "";
		StringBuffer sb = new StringBuffer(src.length());
		int from = 0;
		int at;
		while ((at = src.indexOf(find, from)) >= 0)
		{
			sb.append(src.substring(from, at)).append(repl);
			from = at + find.length();
		}
		sb.append(src.substring(from));
		return sb.toString();
	}

	/**
	 * Removes every occurrence of sub from src.
	 */
	public static String remove(String src, String sub)
	{
		return replaceString(src, sub, "");
	}

	/**
	 * The UTF-8 bytes of the string.
	 */
	public static byte[] toBytes(String s)
	{
		try
		{
			return s.getBytes("UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			return s.getBytes();
		}
	}

	/**
	 * The bytes as text in the platform's default charset.
	 */
	public static String byteToString(byte[] b)
	{
		if (b == null)
			return null;
		return new String(b);
	}
}
