/*
 * Holds the application's shared static settings and helpers. It finds the install home from where
 * this class was loaded, picks a per-user config directory, and loads localized messages for the
 * Chinese edition. It also applies one Swing font when that edition is active, and fills SNMP
 * target combo boxes. The static initializer runs at class load, before any method is called. The
 * install home and URI are cached after the first successful lookup. A failed lookup leaves the
 * cache null, so the next call tries again.
 */
package com.fenbetix.util;

import java.awt.BorderLayout;
import java.awt.Font;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.security.CodeSource;
import java.util.Enumeration;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

import com.valnedor.TitleLabel;

public class AppSettings
{
	/** Build constant tested by the MIB parser; 0 in this build. */
	public static int flag;

	/**
	 * MIB Browser Installation home directory.
	 */
	private static String appHomeDirectory;

	/**
	 * Cached result of getAppHomeURI; stays null until a lookup succeeds.
	 */
	private static URI appHomeUri = null;

	/**
	 * Localized message.
	 */
	private static java.util.Properties messages = new java.util.Properties();

	/**
	 * True only when the system property "edition" is exactly "chinese", matched case-sensitively;
	 * an unset property gives false.
	 */
	public static final boolean IS_CHINESE = "chinese".equals(System.getProperty("edition"));
	/**
	 * The messages table is still empty when these initializers run, because nothing fills it
	 * during class load, so each constant holds its key or default text.
	 */
	public static final String CONNECT_ERROR_MSG =getString("Failed to connect to the SNMP agent.");
	public static final String CONNECT_TIME_OUT_MSG =getString("Time out");
	public static final String NO_DATA_AVAILABLE =getString("noDataAvailable", "No data available.");


	static
	{
		if (IS_CHINESE)
		{
			FontUIResource chinese = new FontUIResource("Dialog",
				Font.PLAIN, 12);
			// Every existing FontUIResource default is replaced first; the explicit puts below
			// then also set the listed keys, even where they held no FontUIResource.
			setDefaultFont(chinese);
			UIManager.put("controlFont", chinese);
			UIManager.put("Button.font", chinese);
			UIManager.put("ToggleButton.font", chinese);
			UIManager.put("RadioButton.font", chinese);
			UIManager.put("CheckBox.font", chinese);
			UIManager.put("ColorChooser.font", chinese);
			UIManager.put("ComboBox.font", chinese);
			UIManager.put("Label.font", chinese);
			UIManager.put("List.font", chinese);
			UIManager.put("MenuBar.font", chinese);
			UIManager.put("MenuItem.font", chinese);
			UIManager.put("MenuItem.acceleratorFont", chinese);
			UIManager.put("RadioButtonMenuItem.font", chinese);
			UIManager.put("CheckBoxMenuItem.font", chinese);
			UIManager.put("Menu.font", chinese);
			UIManager.put("PopupMenu.font", chinese);
			UIManager.put("OptionPane.font", chinese);
			UIManager.put("OptionPane.messageFont", chinese);
			UIManager.put("Panel.font", chinese);
			UIManager.put("ProgressBar.font", chinese);
			UIManager.put("ScrollPane.font", chinese);
			UIManager.put("Viewport.font", chinese);
			UIManager.put("TabbedPane.font", chinese);
			UIManager.put("Table.font", chinese);
			UIManager.put("TableHeader.font", chinese);
			UIManager.put("TextField.font", chinese);
			UIManager.put("PasswordField.font", chinese);
			UIManager.put("TextArea.font", chinese);
			UIManager.put("TextPane.font", chinese);
			UIManager.put("EditorPane.font", chinese);
			UIManager.put("TitledBorder.font", chinese);
			UIManager.put("ToolBar.font", chinese);
			UIManager.put("ToolTip.font", chinese);
			UIManager.put("Tree.font", chinese);
			UIManager.put("InternalFrame.titleFont", chinese);
			UIManager.put("windowTitleFont", chinese);

		}
	}

	/**
	 * Returns the URL-decoded file path of this class's code source, so "%20" becomes a space.
	 * That is the jar file for a jar, or a folder path ending in "/" for a class folder. Any
	 * exception is logged and null is returned.
	 */
	static String getJarPath()
	{
		String jarPath = null;
		try{
			CodeSource codeSource = AppSettings.class.getProtectionDomain().getCodeSource();
			jarPath = URLDecoder.decode(codeSource.getLocation().getFile(), "UTF-8");
		} catch (Exception e) {
			ErrorLogger.error(e);
		}
		return jarPath;
	}

	public static URI getAppHomeURI()
	{
		if (appHomeUri == null)
		{
			try
			{
				String jarPath = getJarPath();
				// A class folder ends with "/"; without it the folder is cut like a jar file name.
				if (jarPath.endsWith("/"))
					jarPath = jarPath.substring(0, jarPath.length() - 1);
				/* Strip the jar file name and its directory */
				int dirIndex = jarPath.lastIndexOf("/");
				jarPath = jarPath.substring(0, dirIndex);
				dirIndex = jarPath.lastIndexOf("/");
				jarPath = jarPath.substring(0, dirIndex);
				// The URI(String) constructor rejects raw spaces, which the decoding in getJarPath
				// brings back.
				jarPath = Bytes.replaceString(jarPath, " ", "%20");
				appHomeUri = new URI("file://" + jarPath);
			}
			catch (Exception ex)
			{
				ErrorLogger.error(ex);
			}
		}
		return appHomeUri;
	}

	/**
	 * Picks the config directory in this order. First comes the directory beside the folder named
	 * by "netbeans.user". Next is "~/.imibrowser", created when absent. Last is the install
	 * "config" folder. Null is returned when "netbeans.user" names a directory that does not
	 * exist.
	 */
	public static String getConfigDirectory()
	{
		String confDir = System.getProperty("netbeans.user");
		if(confDir==null) {
			confDir = System.getProperty("user.home");
			if (confDir == null) {
				return getAppHomeDirectory() + File.separator + "config";
			}
			String imibBrowserPath = confDir + File.separator + ".imibrowser";
			File imibBrowserDir = new File(imibBrowserPath);
			try {
				boolean dirExists = imibBrowserDir.exists();
				if (!dirExists) {
					dirExists = imibBrowserDir.mkdir();
					if (!dirExists) {
						return getAppHomeDirectory() + File.separator + "config";
					}
				}
				// Copies the install's default mibbrowser.xml into the user directory only when
				// none is there, so user edits are kept across runs.
				File defaultConfigFile = new File(imibBrowserPath + File.separator + "mibbrowser.xml");
				if (!defaultConfigFile.exists()) {
					String defConf = FileIo.readFile(getAppHomeDirectory() + File.separator + "config" + File.separator + "mibbrowser.xml");
					FileIo.writeFile(defaultConfigFile.getAbsolutePath(), defConf);
				}
				return imibBrowserPath;
			} catch (Exception e) {
				return getAppHomeDirectory() + File.separator + "config";
			}
		}
		else {

			File ideConfDir = new File(confDir);
			if (ideConfDir != null && ideConfDir.exists()) {
				String ucPath = ideConfDir.getAbsolutePath();
				// Tries "/" first and then "\\" to find the last separator. Example:
				// "/home/u/.nb/userdir" gives "/home/u/.nb" plus "config".
				int slashIndex = ucPath.lastIndexOf("/");
				if (slashIndex < 0) {
					slashIndex = ucPath.lastIndexOf("\\");
				}
				if (slashIndex < 0) {
					System.err.println("Cannot get AppData directory");
				}
				return ucPath.substring(0, slashIndex) + File.separator + "config";
			}
			else
			{
				System.err.println("User directory doesn't exist");
			}
		}
		return null;
	}


	/**
	 * Returns the MIBBrowser installation home directory, that is the parent
	 * of the directory that holds the jar file.
	 *
	 * @return the MIBBrowser installation home directory
	 */
	public static String getAppHomeDirectory()
	{
		if (appHomeDirectory == null)
		{
			try
			{
				String jarPath = getJarPath();
				// Goes two levels above the jar path, as the javadoc says. The canonical path
				// resolves "." and ".." segments. A failure leaves the field null, so the next
				// call retries.
				appHomeDirectory = MibUtil.getParentFile(new File(jarPath)).getParentFile().getCanonicalPath();
			}
			catch (Exception ex)
			{
				ErrorLogger.error(ex);
			}
		}
		return appHomeDirectory;
	}

	/**
	 * Return the image with the given resource name from /images directory.
	 */
	public static ImageIcon getImage(String imgName)
	{
		if (imgName == null)
			return null;
		return new ImageIcon(AppSettings.class.getResource("/images/" + imgName));
	}


	/**
	 * Returns the localizad string according to key, or defaultString if there is none.
	 */
	public static String getString(String key, String defaultString)
	{
		String val = messages.getProperty(key);
		return val == null ? defaultString : val;
	}


	/**
	 * Returns the localizad string according to key, or the key itself if there is none.
	 */
	public static String getString(String key)
	{
		// Lookup keys may contain spaces and colons, because loadResources turns "_" and "`" in
		// property keys into those characters.
		String val = messages.getProperty(key);
		return val == null ? key : val;
	}


	/**
	 * Scans every UIDefaults key and swaps only values that are FontUIResource. Wrapping the font
	 * as FontUIResource keeps the UIResource marker, so Swing still treats it as a look-and-feel
	 * default.
	 */
	private static void setDefaultFont(Font f)
	{
		FontUIResource uiresFont = new FontUIResource(f);
		UIDefaults defaults = UIManager.getDefaults();
		Enumeration keys = defaults.keys();
		Object key;

		while (keys.hasMoreElements())
		{
			key = keys.nextElement();

			if (UIManager.get(key)instanceof FontUIResource)
			{
				UIManager.put(key, uiresFont);
			}
		}
	}

	/**
	 * Guards loadResources so its body runs at most once per JVM.
	 */
	private static boolean resourcesLoaded = false;

	/**
	 * Loads the localized messages from config/Bundle.properties
	 * for the Chinese edition.
	 */
	public static void loadResources()
	{
		if (resourcesLoaded)
		{
			return;
		}
		// The flag is set before the checks, so a non-Chinese edition, a missing file or a failed
		// load is never tried again.
		resourcesLoaded = true;
		if (!IS_CHINESE)
		{
			return ;
		}
		String propPath =
			getAppHomeDirectory() + File.separator + "config" + File.separator + "Bundle.properties";
		File propFile = new File(propPath);
		if (!propFile.exists())
		{
			return ;
		}
		InputStream propIns = null;
		try
		{
			propIns = new FileInputStream(propPath);
			java.util.Properties p = new java.util.Properties();
			p.load(propIns);

			java.util.Iterator i = p.entrySet().iterator();
			while (i.hasNext())
			{
				java.util.Map.Entry en = (java.util.Map.Entry)i.next();
				String key = (String)en.getKey();
				String val = (String)en.getValue();
				// Blank values are skipped, so getString falls back to the key or default instead
				// of returning an empty string.
				if (val.trim().length() == 0)
				{
					continue;
				}
				// In a .properties file an unescaped space or colon ends the key, so "_" stands
				// for a space and "`" for a colon. For example, "Time_out" is stored as "Time
				// out".
				key = key.replace('_', ' ');
				key = key.replace('`', ':');
				messages.put(key, val);
			}
		}
		catch (Exception e)
		{
			ErrorLogger.error(e);
		}
		finally
		{
			try
			{
				if (propIns != null)
					propIns.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				ErrorLogger.error(e);
			}
		} // finally
	}

	/**
	 * Options are shown by default: an unset property gives true, and otherwise the property text
	 * decides through Bytes.getBool.
	 */
	public static boolean show(String opt)
	{
		String v = System.getProperty(opt);
		if (v == null)
		{
			return true;
		}
		return Bytes.getBool(v);
	}

	/**
	 * Each target goes through the single-target overload, so an equal entry already present moves
	 * to the end. A target built from the command line is added last. A null array returns before
	 * the command-line target is added.
	 */
	public static void addToAddressCombo(JComboBox addressCombo,
		SnmpTarget[] targets)
	{
		if (targets == null)
			return;

		for (int i = 0; i < targets.length; i++)
		{
			addToAddressCombo(addressCombo, targets[i]);
		}

		if (CommandLineOptions.isOptions())
		{
			SnmpTarget target = new SnmpTarget(CommandLineOptions.getHost(),
				CommandLineOptions.getPort(), CommandLineOptions.getVersion(), CommandLineOptions.getCommunity(), null);
			addToAddressCombo(addressCombo, target);
		}

	}

	/**
	 * Add the specified SnmpTarget to the given Combo box.
	 */
	public static SnmpTarget addToAddressCombo(JComboBox addressCombo,
		SnmpTarget target)
	{
		// Removes the first item equal to target, then appends target, so an existing entry moves
		// to the end instead of being duplicated. The break exits right after the removal, so
		// index shifts from removeItem are never read.
		int sz = addressCombo.getItemCount();
		for (int i = 0; i < sz; i++)
		{
			Object item = addressCombo.getItemAt(i);
			if (item instanceof SnmpTarget)
			{
				SnmpTarget addr = (SnmpTarget)item;
				if (target == null || !target.equals(addr))
					continue;
				else
				{
					addressCombo.removeItem(addr); // already exists
					break;
				}
			}
		} // for (int i = 0; i < sz; i++)

		addressCombo.addItem(target);
		return target;
	}

	/**
	 * Shows panelTitle as a dark red HTML heading at the top of a wrapper panel. The CENTER
	 * constraint only takes effect when panel uses BorderLayout.
	 */
	public static void showErrorMessage(JPanel panel, String panelTitle)
	{
		String msg =
			"<HTML><H1><FONT COLOR=\"#800000\">&nbsp;&nbsp;&nbsp;&nbsp;"
			+ panelTitle + "</FONT></H1>";
		TitleLabel titleLabel = new TitleLabel(msg);
		titleLabel.setAntiAlias(true);

		JPanel p = new JPanel(new BorderLayout());
		p.add(titleLabel, BorderLayout.NORTH);
		panel.add(p, BorderLayout.CENTER);
	}
    
}
