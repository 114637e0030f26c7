package com.fenbetix.util;

import java.awt.Desktop;
import java.net.URI;

/**
 * Opens a URL in the system's web browser.
 */
public class LaunchBrowser
{
	/**
	 * Uses the desktop's browse action where the platform offers it, otherwise xdg-open (Linux
	 * and other Unix desktops). Failures are thrown to the caller.
	 */
	public static void openURL(String url) throws Exception
	{
		if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
		{
			Desktop.getDesktop().browse(new URI(url));
			return;
		}
		Runtime.getRuntime().exec(new String[] {"xdg-open", url});
	}
}
