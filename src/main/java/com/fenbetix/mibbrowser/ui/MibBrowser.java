/*
 * Holds the MIB browser's static state and starts it either standalone or inside a host frame.
 * main either runs a headless "gettable" export and exits, or sets the look and feel and calls
 * openFrame. The open overloads store connection and menu options in static fields that the
 * getters read back, reload the config, and hand off to openWindow. openWindow builds either a
 * dialog owned by the host frame or a standalone DockingFrame. The public flag field steers dialog
 * handling, result-dialog layout and exit status.
 */
package com.fenbetix.mibbrowser.ui;

import com.valnedor.DockingFrame;
import com.valnedor.StatusBar;
import com.valnedor.UiUtils;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.util.AppSettings;
import com.fenbetix.util.CommandLineOptions;
import com.fenbetix.util.ErrorLogger;
import com.fenbetix.util.SnmpTarget;
import com.jgoodies.looks.Options;
import com.jgoodies.looks.demo.Settings;
import com.jgoodies.looks.plastic.PlasticLookAndFeel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Point;
import java.awt.Window;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class MibBrowser extends BuildFlags
{
	/**
	 * Either the host frame handed to openWindow or the DockingFrame it creates. It is the owner
	 * and centering reference for the result dialog.
	 */
	private static Frame mainFrame = null;
	/**
	 * dialog is set only in embedded mode, through setDialog. sysDialog holds the latest result
	 * dialog built by createSysDialog.
	 */
	private static JDialog dialog = null, sysDialog = null;
	private static BrowserConfig config;

	/**
	 * Start folder for the MIB chooser. It stays null until a mibs folder exists or a choice is
	 * approved, and JFileChooser treats null as the user's default directory.
	 */
	private static File mibDirectory = null;
	private static boolean helpMenuEnabled = true;
	private static boolean keepMenuBar = false;

	/**
	 * Captured by the full open overload. target and oid also form the result dialog's title.
	 */
	private static String community;
	private static String address;
	private static String port;

	private static String oid;
	private static SnmpTarget target;

	static JPanel panel;

	/**
	 * Runs when the class is first initialized, so JCE use and resources are set up before main or
	 * any open call.
	 */
	static
	{
		init();
	}

	public static void init()
	{
		SnmpSession.setToUseJCE(true);
		AppSettings.loadResources();
	}

	private MibBrowser()
	{
	}

	public static void main(String[] args)
	{
		// Any argument switches to command-line handling. When getOptions returns false, the JVM
		// ends with status 0 before any window exists.
		if (args.length > 0)
		{
			boolean invokeAction = CommandLineOptions.getOptions(args);
			if (!invokeAction)
			{
				System.exit(0);
			}
			String action = CommandLineOptions.getAction();
			final String gettable = "gettable";
			// gettable needs a non-empty -f file name, or the JVM exits with status 1. It then
			// writes data for the given OID into that file and exits without a UI.
			if (action != null && gettable.equalsIgnoreCase(action))
			{
				if (CommandLineOptions.getFileName() == null)
				{
					System.err.println("Ouput file name must be specified ( -f option).");
					System.exit(1);
				}
				else if (CommandLineOptions.getFileName().length() == 0)
				{
					System.err.println("Ouput file name must be specified ( -f option).");
					System.exit(1);
				}
				MibTableExporter exporter = new MibTableExporter(CommandLineOptions.getHost(), CommandLineOptions.getPort(), CommandLineOptions.getCommunity(), CommandLineOptions.getVersion());
				exporter.loadMibFile();
				exporter.writeMibIntoFile(CommandLineOptions.getOID(), CommandLineOptions.getFileName());
				System.exit(0);
			}
		}
		try
		{
			configureUI2();
			openFrame();
		}
		catch (Exception ex)
		{
			ErrorLogger.error(ex);
		}
	}

	public static JDialog getSysDialog()
	{
		return sysDialog;
	}

	/**
	 * Only "getsubtree" also builds a modal result dialog. With flag 0 that call blocks until the
	 * user closes it, and only afterwards is any embedded dialog disposed.
	 */
	public static void showPartialFrameInDialog(String action)
	{
		MibBrowserFrame.goAction(action);
		if (action.equals("getsubtree"))
		{
			createSysDialog(null, null);
		}
		if (flag == 0 ? (dialog != null) : true)
		{
			dialog.dispose();
		}
	}

	/**
	 * Same sequence as showPartialFrameInDialog, but the caller chooses whether a result dialog is
	 * built and supplies its buttons.
	 */
	public static void showPartialFrameByTreeNodeAction(String action, AbstractButton applyBtn, AbstractButton cancelBtn, boolean createDialog)
	{
		MibBrowserFrame.goAction(action);
		if (createDialog)
		{
			createSysDialog(applyBtn, cancelBtn);
		}
		if (flag == 0 ? (dialog != null) : true)
		{
			dialog.dispose();
		}
	}

	/**
	 * Builds a modal dialog holding result pane 0; target must already be set by open. With flag 0
	 * the dialog is centered on mainFrame, gets a south button panel only when both buttons are
	 * given, and blocks in setVisible until closed. With any other flag the pane goes into
	 * mainFrame and the dialog is not shown.
	 */
	private static void createSysDialog(AbstractButton applyBtn, AbstractButton cancelBtn)
	{
		int f = flag;
		sysDialog = new JDialog(mainFrame, true);

		sysDialog.getContentPane().setLayout(new BorderLayout());
		sysDialog.setTitle(target.getIpAddress() + ": " + oid);
		sysDialog.setSize(400, 300);
		if (f == 0 && mainFrame != null)
		{
			UiUtils.centerOnFrame(mainFrame, sysDialog);
		}
		(f == 0 ? sysDialog.getContentPane() : mainFrame).add(MibBrowserFrame.getComponentFromResultPane(0), BorderLayout.CENTER);
		JPanel buttonPanel = new JPanel();
		if (f == 0)
		{
			if (applyBtn != null)
			{
				if (f == 0) {
					if (cancelBtn != null) {
						buttonPanel.add(applyBtn);
						buttonPanel.add(cancelBtn);
						sysDialog.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
					}
				} else {

					sysDialog.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
				}
			}
			sysDialog.addWindowListener(new InvisibleFrameCloseAdapter());
			sysDialog.setVisible(true);
		}
	}

	/**
	 * Standalone launch with every argument null, so openWindow creates a DockingFrame. On a first
	 * launch dialog is still null, so the returned window is that frame and the cast holds.
	 */
	public static JFrame openFrame()
	{
		return (JFrame) open(null, null, null, null, null, null, null, null);
	}

	/**
	 * The shorter overloads default load, keepMenus, hasHelpMenu and keep to true and target to
	 * null, each delegating to the next longer one.
	 */
	public static Window open(Frame frame, JPanel appPanel, AbstractButton applyButton, AbstractButton cancelButton,
							  String hostAddress, String portStr, String objID, String comm)
	{
		return open(frame, true, appPanel, applyButton, cancelButton, hostAddress, portStr, objID, comm);
	}

	public static Window open(Frame frame, boolean load, JPanel appPanel, AbstractButton applyButton, AbstractButton cancelButton,
							  String hostAddress, String portStr, String objID, String comm)
	{
		return open(frame, load, true, true, appPanel, applyButton, cancelButton, hostAddress, portStr,
				objID, comm);
	}

	public static Window open(Frame frame, boolean load, boolean keepMenus, boolean hasHelpMenu, JPanel appPanel,
							  AbstractButton applyButton, AbstractButton cancelButton,
							  String hostAddress, String portStr, String objID, String comm)
	{
		return open(frame, load, keepMenus, hasHelpMenu, appPanel, applyButton, cancelButton, hostAddress, portStr,
				objID, comm, true);
	}

	public static Window open(Frame frame, boolean load, boolean keepMenus, boolean hasHelpMenu, JPanel appPanel,
							  AbstractButton applyButton, AbstractButton cancelButton,
							  String hostAddress, String portStr, String objID, String comm, boolean keep)
	{
		return open(null, frame, load, keepMenus, hasHelpMenu, appPanel, applyButton, cancelButton, hostAddress, portStr,
				objID, comm, keep);
	}

	/**
	 * A visible embedded dialog is brought to front and returned without reloading anything.
	 * Otherwise the method reloads the config, applies its logging level and stores the arguments.
	 * It then wires apply to the exit path and cancel to ExitAction, and opens the window.
	 * Failures are logged, and the caller still gets the dialog if one exists, else mainFrame,
	 * which may be null.
	 */
	public static Window open(SnmpTarget target, Frame frame, boolean load, boolean keepMenus, boolean hasHelpMenu,
							  JPanel appPanel, AbstractButton applyButton, AbstractButton cancelButton,
							  String hostAddress, String portStr, String objID, String comm, boolean keep)
	{
		if (isDialogVisible())
		{
			dialog.toFront();
			return dialog;
		}

		try
		{
			loadConfig();

			ErrorLogger.setLevel(config.getLoggingLevel());
			LogWindow.configureLogging();

			if (hostAddress != null)
			{
				hostAddress = hostAddress.trim();
			}
			MibBrowser.target = target;
			address = hostAddress;
			MibBrowser.port = portStr;
			oid = objID;
			community = comm;
			panel = appPanel;
			keepMenuBar = keepMenus;
			helpMenuEnabled = hasHelpMenu;
			if (applyButton != null)
			{
				applyButton.addActionListener(new ExitActionListener());
			}
			if (cancelButton != null)
			{
				cancelButton.addActionListener(new ExitAction());
			}

			openWindow(target, frame, load, keep);
		}
		catch (Exception e)
		{
			ErrorLogger.error(e);
			e.printStackTrace();
		}
		return dialog == null ? mainFrame : dialog;
	}

	public static void setDialog(JDialog _dialog)
	{
		dialog = _dialog;
	}

	/**
	 * With flag 0, a null dialog reports false; otherwise the dialog's own visibility is returned.
	 */
	public static boolean isDialogVisible()
	{
		return (flag == 0 ? (dialog == null) : false) ? false : dialog.isVisible();
	}

	public static boolean isDialog()
	{
		return dialog != null;
	}

	public static Frame getFrame()
	{
		return mainFrame;
	}

	public static String getOID()
	{
		return oid;
	}

	public static String getPort()
	{
		return port;
	}

	public static String getAddress()
	{
		return address;
	}

	public static String getCommunity()
	{
		return community;
	}

	public static boolean isKeepMenuBar()
	{
		return keepMenuBar;
	}

	public static boolean hasHelpMenu()
	{
		return helpMenuEnabled;
	}

	public static void saveConfig()
	{
		config.save();
	}

	/**
	 * Saves UI state and ends running tab operations, logging any failure so shutdown goes on.
	 * With flag 0 and an embedded dialog, only the dialog is disposed and the host application
	 * keeps running. Otherwise the JVM ends with status 0 when flag is 0, and 1 for any other
	 * value.
	 */
	public static void exit()
	{
		int f = flag;

		try
		{
			ErrorLogger.info("Shutting down...");
			config.updateUI();
			config.save();
			MibBrowserFrame.getMainTabbedPane().endAllOperation();
		}
		catch (Exception e)
		{
			ErrorLogger.error(e);
		}
		if (f == 0 ? (isDialog()) : false)
		{
			AddressComboRegistry.hideAllCombo();
			dialog.dispose();
		}
		else
		{
			System.exit(f == 0 ? (0) : 1);
		}
	}

	public static boolean isPaidProf()
	{
		if (!ErrorLogger.IS_EVAL)
		{
		}
		return false;
	}

	/**
	 * With a host frame instead of a DockingFrame, getStatusBar returns null and setStatusMessage
	 * does nothing.
	 */
	public static StatusBar getStatusBar()
	{
		return mainFrame instanceof DockingFrame ? ((DockingFrame) mainFrame).getStatusBar() : null;
	}

	public static void setStatusMessage(String message)
	{
		if (mainFrame instanceof DockingFrame)
		{
			((DockingFrame) mainFrame).setStatusMessage(message);
		}
	}

	public static BrowserConfig getConfig()
	{
		return config;
	}

	/**
	 * Each open call rereads mibbrowser.xml and replaces the previous BrowserConfig, so saveConfig
	 * and exit act on the newest one.
	 */
	public static void loadConfig()
	{
		String configFile = AppSettings.getConfigDirectory() + File.separator + "mibbrowser.xml";
		config = new BrowserConfig(configFile);
	}

	public static Image getAppImage()
	{
		return AppSettings.getImage("app.gif").getImage();
	}

	/**
	 * Returns null on cancel; otherwise returns the absolute paths of the chosen files that
	 * MibLoaderThread does not already list. Example: choosing a.mib and b.mib while a.mib is
	 * loaded fills the temporary array as [b.mib, null], and a count of 1 trims it to [b.mib].
	 * Choosing only loaded files yields an empty array.
	 */
	public static String[] loadMib()
	{
		String mibHomeDir = AppSettings.getAppHomeDirectory() + File.separator + "mibs";
		File mibHome = new File(mibHomeDir);
		if (mibHome.exists())
		{
			mibDirectory = mibHome;
		}
		JFileChooser chooser = new JFileChooser();
		chooser.setCurrentDirectory(mibDirectory);
		chooser.setMultiSelectionEnabled(true);
		int retval = chooser.showOpenDialog(mainFrame);
		if (retval != JFileChooser.APPROVE_OPTION)
		{
			return null;
		}
		// the chooser's directory is only remembered when there is no "mibs" folder
		if (!mibHome.exists())
		{
			mibDirectory = chooser.getCurrentDirectory();
		}
		File[] selectedFiles = chooser.getSelectedFiles();
		String[] mibFileTem = new String[selectedFiles.length];
		int count = 0;
		for (int i = 0; i < selectedFiles.length; i++)
		{
			String mibFilePath = selectedFiles[i].getAbsolutePath();
			boolean loaded = isMibLoaded(mibFilePath);
			if (!loaded)
			{
				mibFileTem[count] = mibFilePath;
				count++;
			}
		}
		String[] mibFile = new String[count];
		System.arraycopy(mibFileTem, 0, mibFile, 0, count);
		return mibFile;
	}

	public static void reFreshTree(String[] fileNames)
	{
		MibLoaderThread.repaintAll(fileNames);
	}

	/**
	 * Compares exact path strings, so the same file spelled differently or in other letter case
	 * counts as not loaded.
	 */
	private static boolean isMibLoaded(String mibFile)
	{
		String[] mibs = MibLoaderThread.getMibs();
		for (int i = 0; i < mibs.length; i++)
		{
			if (mibs[i].equals(mibFile))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * With a host frame, this creates a dialog owned by that frame, modal when load is true, sized
	 * 800x600 and centered. Without one, it creates a DockingFrame placed from the saved config.
	 */
	static void openWindow(SnmpTarget target, Frame otherFrame, boolean load, boolean keep) throws Exception
	{
		Window mainWin;
		if (otherFrame != null)
		{
			SnmpUtil._isLicensed = true;
			JDialog ownedDialog = new JDialog(otherFrame, load);
			MibBrowser.setDialog(ownedDialog);

			mainFrame = otherFrame;

			MibBrowserFrame.initWindow(ownedDialog);
			mainWin = ownedDialog;
			mainWin.setSize(800, 600);
			UiUtils.centerOnFrame(mainFrame, mainWin);
		}
		else
		{

			MibBrowser.mainFrame = new DockingFrame();
			mainWin = MibBrowser.mainFrame;

			MibBrowserFrame.initWindow(MibBrowser.mainFrame);
			// A negative x or y moves to 0 and its overflow is cut from the size; then a side
			// under 100 falls back to 800 or 600. Example: x = -50 with width 900 gives x = 0 and
			// width 850. x = -850 gives width 50, which becomes 800.
			int x = config.getLocationX();
			int y = config.getLocationY();
			Dimension size = config.getSize();
			double width = size.getWidth();
			double height = size.getHeight();
			if (x < 0)
			{
				width += x;
				x = 0;
			}
			if (y < 0)
			{
				height += y;
				y = 0;
			}
			if (width < 100)
			{
				width = 800;
			}
			if (height < 100)
			{
				height = 600;
			}
			size.setSize(width, height);
			mainWin.setLocation(new Point(x, y));
			mainWin.setSize(size);
		}
		mainWin.addWindowListener(new ExitWindowListener());

		if (target != null)
		{
			AddressComboRegistry.getAddressCombo().addItem(target);
		}
		// With keep false, the window is fully built but left hidden.
		mainWin.setVisible(keep);

		// Command-line actions of two characters or fewer are not replayed.
		if (CommandLineOptions.isOptions())
		{
			String command = CommandLineOptions.getAction();
			if (command == null)
			{
				return;
			}
			if (CommandLineOptions.getAction().length() <= 2)
			{
				return;
			}

			MibBrowserFrame.goAction(CommandLineOptions.getAction());
		}
	}

	/**
	 * On macOS, or when java.vm.version contains "1.6" anywhere, the platform look and feel is
	 * used. Otherwise the JGoodies demo Settings set icon size, fonts, buttons, tab icons and
	 * shadows, and pick a Plastic or default Metal theme. The selected look and feel is then
	 * installed, ignoring failures.
	 */
	public static void configureUI2()
	{
		String osName = System.getProperty("os.name").toLowerCase();
		String version = System.getProperty("java.vm.version");
		int i = version.indexOf("1.6");
		boolean isJ6 = i >= 0;

		boolean isMacOS = osName.startsWith("mac os x");

		if (isMacOS || isJ6)
		{
			try
			{
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			}
			catch (Exception ex)
			{
				System.out.println("Can't change L&F: " + ex);
			}
		}
		else
		{
			Settings settings = Settings.createDefault();
			Options.setDefaultIconSize(new Dimension(18, 18));
			UIManager.put(Options.USE_SYSTEM_FONTS_APP_KEY, Boolean.valueOf(settings.isUseSystemFonts()));
			Options.setUseNarrowButtons(settings.isUseNarrowButtons());
			Options.setTabIconsEnabled(settings.isTabIconsEnabled());
			UIManager.put(Options.POPUP_DROP_SHADOW_ENABLED_KEY, Boolean.valueOf(settings.isPopupDropShadowEnabled()));
			LookAndFeel selectedLaf = settings.getSelectedLookAndFeel();
			if (selectedLaf instanceof PlasticLookAndFeel)
			{
				PlasticLookAndFeel.setMyCurrentTheme(settings.getSelectedTheme());
				PlasticLookAndFeel.setTabStyle(settings.getPlasticTabStyle());
				PlasticLookAndFeel.setHighContrastFocusColorsEnabled(settings.isPlasticHighContrastFocusEnabled());
			}
			else
			{
				// Loaded once and compared by class identity, so a Metal subclass does not get the
				// default Metal theme.
				if (metalLafClass == null)
				{
					metalLafClass = loadClass("javax.swing.plaf.metal.MetalLookAndFeel");
				}
				if (selectedLaf.getClass() == metalLafClass)
				{
					MetalLookAndFeel.setCurrentTheme(new DefaultMetalTheme());
				}
			}
			JRadioButton rb = new JRadioButton();
			rb.getUI().uninstallUI(rb);
			JCheckBox cb = new JCheckBox();
			cb.getUI().uninstallUI(cb);
			try
			{
				UIManager.setLookAndFeel(selectedLaf);
			} catch (Exception ignored)
			{
			}
		}
	}

	static JDialog currentSysDialog()
	{
		return sysDialog;
	}

	static Class loadClass(String name)
	{
		try
		{
			return Class.forName(name);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Mode switch read here and by PollToggleListener; 0 selects the null-checked dialog paths,
	 * the visible result dialog and exit status 0.
	 */
	public static int flag;
	public static int edition;

	static Class metalLafClass;
}
