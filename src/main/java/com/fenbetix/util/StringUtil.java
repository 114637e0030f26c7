package com.fenbetix.util;

/**
 * Small string tests.
 */
public class StringUtil
{
	/**
	 * True for null, the empty string or a string of white space only.
	 */
	public static boolean isEmptyNoSpace(String s)
	{
		return s == null || s.trim().length() == 0;
	}
}
