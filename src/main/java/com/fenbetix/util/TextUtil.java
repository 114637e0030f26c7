package com.fenbetix.util;

/**
 * Text conversions.
 */
public class TextUtil
{
	/**
	 * Turns HTML into plain text: line-breaking tags become new lines, other tags are dropped and
	 * the common entities decoded. Text without tags comes back unchanged.
	 */
	public static String getPlainText(String html)
	{
		if (html == null || html.indexOf('<') < 0 && html.indexOf('&') < 0)
			return html;
		StringBuffer sb = new StringBuffer(html.length());
		int i = 0;
		while (i < html.length())
		{
			char c = html.charAt(i);
			if (c == '<')
			{
				int end = html.indexOf('>', i);
				if (end < 0)
				{
					sb.append(html.substring(i));
					break;
				}
				String tag = html.substring(i + 1, end).trim().toLowerCase();
				if (tag.startsWith("br") || tag.startsWith("/p") || tag.startsWith("/tr")
					|| tag.startsWith("/div") || tag.startsWith("/h") || tag.startsWith("/li"))
					sb.append('\n');
				i = end + 1;
			}
			else
			{
				sb.append(c);
				i++;
			}
		}
		String s = sb.toString();
		s = Bytes.replaceString(s, "&nbsp;", " ");
		s = Bytes.replaceString(s, "&lt;", "<");
		s = Bytes.replaceString(s, "&gt;", ">");
		s = Bytes.replaceString(s, "&quot;", "\"");
		s = Bytes.replaceString(s, "&#39;", "'");
		s = Bytes.replaceString(s, "&amp;", "&");
		return s;
	}
}
