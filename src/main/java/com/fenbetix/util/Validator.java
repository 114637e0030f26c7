package com.fenbetix.util;

/**
 * Input checks.
 */
public class Validator
{
	/**
	 * True for a "local@domain" address: one '@' with text on both sides and no white space.
	 */
	public static boolean isEmail(String s)
	{
		if (s == null)
			return false;
		s = s.trim();
		int at = s.indexOf('@');
		if (at <= 0 || at != s.lastIndexOf('@') || at == s.length() - 1)
			return false;
		for (int i = 0; i < s.length(); i++)
		{
			if (Character.isWhitespace(s.charAt(i)))
				return false;
		}
		return true;
	}
}
