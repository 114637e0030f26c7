/*
 * Entry point that checks for a 1.4 or later runtime, then either builds a standalone trap
 * receiver window or passes the arguments to the full browser's main.
 */
import com.valnedor.UiUtils;
import com.fenbetix.mibbrowser.ui.MibBrowserFrame;
import com.fenbetix.mibbrowser.ui.BrowserMenus;
import com.fenbetix.util.AppSettings;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class MibBrowser
{
    /**
     * On a 1.4 or later runtime, setting the isTrapd system property opens a standalone trap
     * receiver window, and otherwise argv goes to ui.MibBrowser.main. Older runtimes get an error
     * dialog and exit with status 1.
     */
    public static void main(String argv[])
    {
        boolean isJava14 = MibBrowserFrame.isJDK14();

        if (isJava14)
        {
            if (System.getProperty("isTrapd") != null)
            {
                // UI setup and configuration loading run before any window is created, so the trap
                // frame is built after both.
                com.fenbetix.mibbrowser.ui.MibBrowser.configureUI2();

                com.fenbetix.mibbrowser.ui.MibBrowser.loadConfig();

                JFrame frame = new JFrame();
                frame.setIconImage(com.fenbetix.mibbrowser.ui.MibBrowser.getAppImage());
                frame.setTitle(AppSettings.getString("Trap Receiver"));

                frame.setContentPane(BrowserMenus.createTrapPane(frame));

                frame.setSize(800, 600);
                UiUtils.centerOnScreen(frame);
                frame.setVisible(true);

                // Closing this frame ends the whole JVM, because no other application window
                // exists in this mode.
                frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

                // The receiver starts only once the frame is showing.
                BrowserMenus.startTrapReceiver(frame);
            }
            else
            {
                com.fenbetix.mibbrowser.ui.MibBrowser.main(argv);
            }
        }
        else
        {
            String errMsg =
                "Java Runtime version 1.3 or older version is not supported.\n" +
                "Please download JRE 1.4 or later version from http://www.java.com/en/index.jsp";
            // The dialog is modal and has no parent, so the exit below waits until the user
            // dismisses it.
            JOptionPane.showMessageDialog(null, errMsg, "Error: JRE too old", JOptionPane.ERROR_MESSAGE);
            System.exit(1);
        }
    }
}
