/*
 * Manages license files and the evaluation period. The action lets the user pick a file with an
 * AWT FileDialog, copies it to license.dat in the application home directory and checks the copy
 * with verifyLicenseFile, which shows a dialog for each rejection. checkEvaluation keeps a
 * properties record in the user's home directory holding a version, a build and a first-use time.
 * It caches its verdict in licenseChecked and licensed, so only the first call touches the disk.
 * Most branches depend on MibBrowser.flag, and the comments below describe the path where it is
 * zero.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import com.fenbetix.util.AppSettings;
import com.fenbetix.util.ErrorLogger;
import com.fenbetix.util.FileUtil;

public class LicenseAction extends AbstractAction
{
    protected LicenseAction()
    {
        super("LicenseAction");
    }

    /**
     * Opens a load dialog with the default title and returns null if the user cancels.
     */
    static File chooseFile()
    {
        return showFileDialog(null, FileDialog.LOAD);
    }

    /**
     * Shows a file dialog in the given mode over the main frame and joins the chosen directory and
     * file name. When flag is zero, a cancelled dialog gives no file name and returns null before
     * anything is joined.
     */
    static File showFileDialog(String title, int mode)
    {
        Frame frame = MibBrowser.getFrame();
        FileDialog fd = null;
        if (fd == null)
        {
            if (title == null)
                fd = new FileDialog(frame);
            else
                fd = new FileDialog(frame, title);
        }
        fd.setMode(mode);
        // FileDialog is modal, so show blocks until the user closes it.
        fd.show();
        String file = fd.getFile();
        String dir = file;

        if (MibBrowser.flag == 0)
        {
            if (dir == null)
                return null;

            dir = fd.getDirectory();
        }

        // For example, directory /tmp/ and file lic.dat give /tmp/lic.dat.
        File result = new File(dir, file);

        fd.dispose();
        return result;
    }

    /**
     * The copy happens before verification, so the installed license.dat holds the chosen file
     * whatever the result. verifyLicenseFile shows its own error dialogs, so only success is
     * reported here.
     */
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            File file = chooseFile();
            if (MibBrowser.flag == 0)
            {
                if (file == null)
                    return;
            }
            if (!file.exists())
            {
                // Message type 0 is JOptionPane.ERROR_MESSAGE, and the 1 used below is
                // INFORMATION_MESSAGE.
                JOptionPane.showMessageDialog(null,
                    AppSettings.getString("File not found"), AppSettings.getString("Error"), 0);
                return;
            }
            String licFile = AppSettings.getAppHomeDirectory() + File.separator + "license.dat";
            FileUtil.copy(file.getAbsolutePath(), licFile);

            if (verifyLicenseFile(licFile))
            {
                JOptionPane.showMessageDialog(null,
                    AppSettings.getString("License file has been successfully applied!"),
                    AppSettings.getString("Info"), 1);
            }

        }
        catch (IOException ioe)
        {
            // An IOException from the copy is reported with the same not-found message.
            JOptionPane.showMessageDialog(null, AppSettings.getString("File not found"),
                AppSettings.getString("Error"), 0);
        }
    }

	/**
	 * Returns whether the evaluation may go on. When flag is zero and ErrorLogger.IS_EVAL is
	 * false, it returns true at once. Otherwise bOK starts at 1, and the first call reads, updates
	 * and maybe writes the record at licensePath, then caches the answer.
	 */
	static boolean checkEvaluation()
	{
		int flag1 = MibBrowser.flag;
		int flag2 = ErrorLogger.IS_EVAL ? 1 : 0;

		if (flag1 == 0)
		{
			if (flag2 == 0)
			{
				return true;
			}
			flag2 = 1;
		}
		int bOK = flag2;
		boolean checked = licenseChecked;
		if (flag1 == 0)
		{
			if (!checked)
			{
				File file = new File(licensePath);
				try
				{
					Properties prop = new Properties();
					boolean bNew = false;
					boolean bWrite = false;
					try
					{
						// A missing file marks the record as new, so it is created with the
						// current time as its first use.
						boolean bExist = file.exists();
						if (flag1 == 0)
						{
							if (bExist)
							{
								FileInputStream inStream = new FileInputStream(licensePath);
								prop.load(inStream);
								String ver = prop.getProperty("version");
								String build = prop.getProperty("build");
								if (flag1 == 0)
								{
									// A record without a version or build, or with an older
									// version or build than the constants here, is stamped with
									// the current constants and marked for writing. Its use time
									// is kept, and the age check is skipped for this call; for
									// example, a stored version 4.0 is below 4.1, so it is
									// rewritten.
									if (ver == null)
									{
										bWrite = true;
										prop.setProperty("version", "4.1");
										prop.setProperty("build", "2005");
									}
									else
									{
										if (flag1 != 0)
										{
											bWrite = true;
										}
										else
										{
											if (build == null)
											{
												bWrite = true;
												prop.setProperty("version", "4.1");
												prop.setProperty("build", "2005");
											}
											else
											{
												// Version is compared as a float and build as an
												// int, and a value that is not a number throws into
												// the catch below.
												float fver = Float.parseFloat(ver);
												float fpver = Float.parseFloat("4.1");
												int ibuild = Integer.parseInt(build);
												int pbuild = Integer.parseInt("2005");

												boolean bV = fpver > fver;
												if (bV)
												{
													bWrite = true;
													prop.setProperty("version", "4.1");
													prop.setProperty("build", "2005");
												}
												else if (pbuild > ibuild)
												{
													bWrite = true;
													prop.setProperty("version", "4.1");
													prop.setProperty("build", "2005");
												}
												else
												{
													// Only a record already at the current version and
													// build gets the age check, measured from the stored
													// use time. The 75L keeps the product in long:
													// 75*24*3600*1000 is 6,480,000,000 ms, which is
													// beyond int range.
													long guse = Long.parseLong(prop.getProperty("use"));
													// check to see if we used it for beyond 75 days 
													if ((System.currentTimeMillis() - guse) > 75L*24*3600*1000)
													{
														bOK = 0;
													}
												}
												if (flag1 != 0)
												{
													bWrite = true;
													prop.setProperty("version", "4.1");
													prop.setProperty("build", "2005");
												}
											}
										}
									}
								}
								else
								{
									bWrite = true;
								}
								inStream.close();

								if (flag1 != 0)
								{
									bNew = true;							
								}
							}
							else
							{
								bNew = true;
							}
						}
						else
						{
							bNew = bExist;
						}
					}
					catch (Exception e)
					{
						// Any exception while reading is handled like a missing file, so the
						// record is rebuilt.
						bNew = true;
					}

					boolean bSave = bNew;
					if (flag1 == 0)
					{
						// A new record gets the current constants and the current time as its
						// first use.
						if (bNew)
						{
							bWrite = true;
							prop.setProperty("version", "4.1");
							prop.setProperty("build", "2005");
							prop.setProperty("use", "" + System.currentTimeMillis());
						}
						// Saving needs bOK still set, and with the check below it also needs a
						// pending change, so an unchanged valid record is not rewritten.
						bSave = bOK != 0;
					}
					// an expired evaluation is never written back
					if (flag1 == 0)
					{
						if (bSave)
						{
							bSave = bWrite;
						}
					}

					if (bSave)
					{
						FileOutputStream outStream = new FileOutputStream(licensePath);
						prop.store(outStream, "");
						outStream.close();
					}
				}
				catch (Exception e)
				{  
					// Write failures are only logged, and the verdict in bOK stands.
					ErrorLogger.error(e);
				}
				// Once this is cached, later calls return licensed without reading the file again.
				licenseChecked = true;
				licensed = ((bOK & 0x1) != 0);
				// The low bit of bOK decides the answer: 1 gives true and 0 gives false.
				return ((bOK & 0x1) != 0);
			}
			checked = licensed;
		}
		return checked;
	}

    /**
     * Set once the evaluation record has been checked, and guards the disk work in
     * checkEvaluation.
     */
    static boolean licenseChecked = false;
    /**
     * Path of the evaluation record, a file in the user's home directory.
     */
    static String licensePath = System.getProperty("user.home") + File.separator
                                        + ".imb_d";
    /**
     * Cached verdict of checkEvaluation, read only after licenseChecked is set.
     */
    static boolean licensed = true;
    /**
     * Added to the missing-file message so the user knows how to install a license.
     */
    public static final String USE_APPLY_LICENSE = "\nUse the \"Help/Apply License File\" menu to apply your license file.";

    /**
     * Verifies the license.dat already installed in the application home directory.
     */
    static boolean checkInstalledLicense()
    {
        String appHome = AppSettings.getAppHomeDirectory();
        String licFile = appHome + File.separator + "license.dat";
        return verifyLicenseFile(licFile);
    }

    /**
     * When flag is zero and MibBrowser.isPaidProf() is false, it returns true at once. Otherwise
     * the file must exist, pass the reflective verify call, hold an integer version at least the
     * integer part of 4.1, and pass verfiyProperties. Each failed check shows an error dialog and
     * returns false, and any exception returns false with no dialog.
     */
    static boolean verifyLicenseFile(String licFile)
    {
        int flag = MibBrowser.flag;
        boolean paidProf = MibBrowser.isPaidProf();
        if (flag != 0)
            return paidProf;
        if (!paidProf)
            return true;

        ErrorLogger.debug("License file:" + licFile);

        File file = new File(licFile);

        if (flag == 0)
        {
            if (!file.exists())
            {
                JOptionPane.showMessageDialog(MibBrowser.getFrame(),
                    "License file ( " + file.getAbsolutePath() + " ) does not exist."
                            + USE_APPLY_LICENSE, "Error", JOptionPane.ERROR_MESSAGE);

                return false;
            }
        }

        try
        {
            Properties prop = new Properties();
            // Both checks are reached through reflection: verify gets the path and a new
            // Properties object, and the version is then read from that same object.
            Class faClass = Class.forName("com.fenbetix.util.a.f");
            Method fm = faClass.getMethod(
                "verify",
                new Class[] { stringClass == null ? (stringClass = classForName("java.lang.String"))
                    : stringClass,
                    propertiesClass == null ? (propertiesClass = classForName("java.util.Properties"))
                        : propertiesClass });
            boolean bOK = ((Boolean)fm.invoke(null, new Object[] { licFile, prop }))
                    .booleanValue();

            if (flag == 0)
            {
                if (!bOK)
                {
                    JOptionPane.showMessageDialog(MibBrowser.getFrame(),
                        "License file ( " + file.getAbsolutePath() + " ) is corrupted.",
                        "Error", JOptionPane.ERROR_MESSAGE);
                    return false;
                }
            }

            String ver = prop.getProperty("version");
            if (flag == 0)
            {
                if (ver == null)
                {
                    JOptionPane.showMessageDialog(MibBrowser.getFrame(),
                        "License file ( " + file.getAbsolutePath()
                                + " ) is not a correct one.", "Error", JOptionPane.ERROR_MESSAGE);
                    return false;
                }
            }
            // For example, version 4 passes because (int)4.1 is 4, version 3 fails, and 4.1 makes
            // parseInt throw, which ends in the catch.
            int lic_ver_int = Integer.parseInt(ver);
            int ver_int = (int)Float.parseFloat("4.1");

            if (flag == 0)
            {
                if (lic_ver_int < ver_int)
                {
                    JOptionPane.showMessageDialog(MibBrowser.getFrame(),
                        "License file ( " + file.getAbsolutePath()
                                + " ) is not a correct one.", "Error", JOptionPane.ERROR_MESSAGE);
                    return false;
                }
            }

            fm = faClass.getMethod(
                "verfiyProperties",
                new Class[] {
                    propertiesClass == null ? (propertiesClass = classForName("java.util.Properties"))
                        : propertiesClass, boolean.class });

            bOK = ((Boolean)fm.invoke(null, new Object[] { prop, Boolean.TRUE }))
                    .booleanValue();
            if (flag == 0)
            {
                if (!bOK)
                {
                    JOptionPane.showMessageDialog(MibBrowser.getFrame(),
                        "License file ( " + file.getAbsolutePath()
                                + " ) is not correct.", "Error",
                        JOptionPane.ERROR_MESSAGE);
                    return false;
                }
            }
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /**
     * Lazily filled caches for the parameter types used in the reflective lookups.
     */
    static Class stringClass;
    static Class propertiesClass;

    /**
     * Rethrows ClassNotFoundException as NoClassDefFoundError. That is an Error, so the catch of
     * Exception in verifyLicenseFile does not stop it.
     */
    static Class classForName(String clsStr)
    {
        try
        {
            return Class.forName(clsStr);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
