package com.fenbetix.util;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;

/**
 * Finds resources on the class path, such as the MIB-II file RFC1213.MIB.
 */
public class ResourceLoader
{
	/**
	 * @return the URL of the resource, or null when there is none
	 */
	public static URL getResource(String name)
	{
		return ResourceLoader.class.getClassLoader().getResource(name);
	}

	/**
	 * @return a reader of the resource text, or null when there is none
	 */
	public static Reader getResourceAsReader(String name) throws IOException
	{
		URL url = getResource(name);
		if (url == null)
			return null;
		return new InputStreamReader(url.openStream(), "ISO-8859-1");
	}
}
