package com.fenbetix.util;

/**
 * This class is used for parsing CSV file
 */
public class CsvParser
{
	private CsvParser()
	{
	}
	
	/**
	 * @param line the string of the line that will be parsed
	 * @param delim the delimiter in this csv file
	 * @param trim if true, trim every token
	 * @param quote the sign that opens a quoted token in this csv file
	 * @param escape the sign that closes a quoted token in this csv file
	 * @return the breakdown of the token string
	 */
	public static String[] parse(String line, char delim, boolean trim, String quote, String escape)
	{
		// A null line yields null rather than an empty array.
		if (line == null) return null;
		
		int len = line.length();
		LineBuffer tokens = new LineBuffer();
		
		// start is the index of the last delimiter that ended a token; -1 makes the first token
		// begin at index 0.
		int start = -1;
		// searchFrom moves on past quoted sections without moving start, so a token can span
		// delimiters inside quotes.
		int searchFrom = -1;
		while (true)
		{
			int end = line.indexOf(delim, searchFrom + 1);
			if (end < 0)
			{
				// The last token runs to the end of the line, so an empty line gives one empty
				// token and a trailing delimiter gives a trailing empty one.
				String token = line.substring(start + 1);
				if (trim) {
					token = token.trim();
				}
				tokens.add(token);
				return tokens.toArray();
			}
			
			// there is an empty token
			if (end == start + 1)
			{
				tokens.add("");
			}
			else
			{
				int leftQutote = line.indexOf(quote, searchFrom + 1);
				// delimiter is inside a quoted token: search again after the closing sign
				if (leftQutote >= 0 && leftQutote < end)
				{
					int rightQuote = line.indexOf(escape, leftQutote + 1);
					if (rightQuote > 0)
					{
						// Resume the delimiter search after the closing sign. The token is cut
						// later from start, so it keeps its quote and escape signs.
						searchFrom = rightQuote;
						continue;
					}
				}
				
				String token = line.substring(start + 1, end);
				if (trim)
				{
					token = token.trim();
				}
				tokens.add(token);
			}
			start = end;
			searchFrom = start;
		}
	} // parse
	
	/**
	 * Returns array of string breaked from str using delimiter delim.
	 *
	 * @param str		The source string.
	 * @param delim	The delimiter
	 * @param trim	If true, trim every token.
	 * @return	A array of string breaked from str using delimiter delim.
	 */
	public static String[] parse(String str, char delim, boolean trim)
	{
		if (str == null) return null;
		int len = str.length();
		
		LineBuffer tokens = new LineBuffer();
		
		int start, end = -1;
		// This is the same split without quote handling; "a,,b" gives ["a", "", "b"].
		for (start = end = -1; (end = str.indexOf(delim, end + 1)) >= 0;
			 start = end)
		{
			// there is an empty token
			if (end == start + 1)
			{
				tokens.add("");
				continue;
			}
			
			String token = str.substring(start + 1, end);
			if (trim)
			{
				token = token.trim();
			}
			tokens.add(token);
		}
		
		
		String token = str.substring(start + 1);
		if (trim) {
			token = token.trim();
		}
		
		tokens.add(token);
		
		return tokens.toArray();
	}


    /**
     * The same as CsvParser.parse(str, delim, false).
     */
    public static String[] parse(String str, char delim)
    {
        return parse(str, delim, false);
    }
	
	public static void main(String[] args) {
		String str = "1," + "\"2,\"ab\"" + ",ttt1," + "\"3,,a\"222\"" + ",4";
		if (args.length > 0)
			str = args[0];
	}
	
}// CsvParser
