/*
 * Owns one shared log text area and a single dialog that is built around it on first use.
 * configureLogging sends log4j output both to a rolling file under the application home directory
 * and to that area through a TextAreaAppender, so messages collect in the area whether or not the
 * window is open. When run as a Runnable with MibBrowser.flag at 0, the class creates the dialog
 * once, caches it in logDialog and shows the cached dialog on later runs. Closing the dialog only
 * hides it.
 */
package com.fenbetix.mibbrowser.ui;

import java.io.File;
import java.util.Properties;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

import org.apache.log4j.Category;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.PropertyConfigurator;

import com.valnedor.UiUtils;
import com.fenbetix.util.AppSettings;
import com.fenbetix.util.ErrorLogger;
import com.fenbetix.util.TextAreaAppender;

class LogWindow implements Runnable {
    /**
     * Static, so the appender, the clear action and the dialog all share this one area, and it
     * exists before any dialog does.
     */
    private static JTextArea logArea = new JTextArea();
    static JDialog logDialog = null;

    public void run() {
        try {
            JDialog dialog = LogWindow.logDialog;
            if (MibBrowser.flag == 0) {
                // Built only once, so later runs reuse the cached dialog and do not add a second
                // popup listener or clear item.
                if (dialog == null) {
                    dialog = new JDialog(MibBrowser.getFrame(), MibBrowser.isDialog());
                    dialog.setTitle(AppSettings.getString("Log Window")); //$NON-NLS-1$
                    dialog.setContentPane(new JScrollPane(logArea));
                    JPopupMenu popupMenu = new JPopupMenu();
                    logArea.addMouseListener(new TextAreaPopupListener(
                            logArea, popupMenu));
                    JMenuItem clearItem = new JMenuItem(
                            AppSettings.getString("clear text")); //$NON-NLS-1$
                    popupMenu.add(clearItem);

                    clearItem.addActionListener(new ClearLogTextListener(this));

                    dialog.setSize(600, 400);
                    dialog.setVisible(false);

                    // Hiding rather than disposing keeps the cached dialog and its text for the
                    // next run.
                    dialog.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);

                    UiUtils.centerOnFrame(
                            MibBrowser.getFrame(), dialog);
                    LogWindow.logDialog = dialog;
                }
                dialog = LogWindow.logDialog;
            }
            dialog.setVisible(true);
        } catch (Exception exc) {
            ErrorLogger.error(exc);
        }
    }

    static void configureLogging() {
        String pattern = "%d %-5p [%t] - %m%n";
        String logFilePath = AppSettings.getAppHomeDirectory()
                + File.separator + "log" + File.separator + "log.txt";

        String logLevel = "INFO";
        Properties props = new Properties();

        props.put("log4j.rootLogger", logLevel + ", " + "A1");

        props.put("log4j.appender." + "A1", "org.apache.log4j.RollingFileAppender");
        props.put("log4j.appender." + "A1.layout", "org.apache.log4j.PatternLayout");
        props.put("log4j.appender." + "A1.layout.ConversionPattern", pattern);

        props.put("log4j.appender.A1.File", logFilePath);
        // Size limit for the rolling file: once it grows past 10240 KB, that is 10 MB, log4j rolls
        // it over.
        props.put("log4j.appender.A1.MaxFileSize", "10240KB");
        props.put("log4j.rootLogger", logLevel + ", " + "A1");

        PropertyConfigurator.configure(props);

        TextAreaAppender guiAppender = new TextAreaAppender(
                logArea, new PatternLayout(pattern), "Debug");

        //同时使用file 和gui appender
        Category.getRoot().addAppender(guiAppender);

        //同时使用Error Logger 和 log4j
        ErrorLogger.setUseLog4j(true);
    }

    static JTextArea getLogArea() {
        return LogWindow.logArea;
    }
}
