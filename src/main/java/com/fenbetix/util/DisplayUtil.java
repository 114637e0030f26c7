package com.fenbetix.util;

/**
 * Makes octet strings shown as DisplayString safe to print.
 */
public class DisplayUtil
{
	/**
	 * A copy of value in which, when replace is set, each byte that is not printable ASCII
	 * (carriage return, line feed and tab kept) becomes '.'. Without replace the copy is left as it is.
	 */
	public static byte[] updateNonDisplayable(byte[] value, boolean replace)
	{
		if (value == null)
			return null;
		byte[] result = new byte[value.length];
		for (int i = 0; i < value.length; i++)
		{
			byte b = value[i];
			boolean printable = (b >= 32 && b < 127) || b == '\r' || b == '\n' || b == '\t';
			result[i] = (replace && !printable) ? (byte) '.' : b;
		}
		return result;
	}
}
