/*
 * Exercises logging and Help through the main window, with an empty config set by useConfig. The
 * first test opens Tools > Log Window and logs marker lines through ErrorLogger at changing
 * levels. It waits until they show in LogWindow's text area and then clears the area through its
 * popup. The second test reads the Help menu and checks that the help file is present. It then
 * opens and closes About, and checks that LicenseAction.checkEvaluation returns true while the
 * named class cannot be loaded.
 */
package com.fenbetix.mibbrowser.ui;

import static com.fenbetix.mibbrowser.ui.BrowserConfigFixture.button;
import static com.fenbetix.mibbrowser.ui.BrowserConfigFixture.menu;
import static com.fenbetix.mibbrowser.ui.BrowserConfigFixture.closed;
import static com.fenbetix.mibbrowser.ui.BrowserConfigFixture.run;
import static com.fenbetix.mibbrowser.ui.BrowserConfigFixture.useConfig;
import static com.fenbetix.mibbrowser.ui.BrowserConfigFixture.waitFor;
import static com.fenbetix.mibbrowser.ui.ToolsTestSupport.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;

import org.bounce.LinkButton;
import org.junit.Test;

import com.fenbetix.util.AppSettings;
import com.fenbetix.util.ErrorLogger;

/**
 * Tools > Log Window with the logging level, Help > Help and Help > About, and the licence
 * checks that stay as written.
 */
public class LogWindowTest
{
    @Test
    public void logWindowShowsClearsAndFollowsTheLevel() throws Exception
    {
        useConfig("");
        menu("Tools", "Log Window");
        // The dialog holding a JTextArea is waited for for up to 5000 ms.
        final JDialog log = waitForDialog(javax.swing.JTextArea.class, 5000);
        assertEquals("Log Window", log.getTitle());
        ErrorLogger.setLevel("DEBUG"); // as Options > General > Logging Level does on OK
        // Logged while the level is DEBUG, so it must appear. hidden-marker comes after the switch
        // to INFO and must not appear.
        ErrorLogger.debug("debug-marker");
        ErrorLogger.setLevel("INFO");
        ErrorLogger.debug("hidden-marker");
        ErrorLogger.info("info-marker");
        // The wait is on info-marker, the last line logged. The checks below read the text once it
        // has arrived.
        assertTrue(waitFor(new BrowserConfigFixture.Check()
        {
            public boolean holds()
            {
                return LogWindow.getLogArea().getText().indexOf("info-marker") >= 0;
            }
        }));
        String text = LogWindow.getLogArea().getText();
        assertTrue(text.indexOf("debug-marker") >= 0);
        assertFalse(text.indexOf("hidden-marker") >= 0);

        // right-click, "clear text"
        run(new Runnable()
        {
            public void run()
            {
                // A right-button press with popupTrigger set opens the text area's popup. Element
                // 0 of the selected menu path is that popup, and its first item clears the text.
                LogWindow.getLogArea().dispatchEvent(new MouseEvent(LogWindow.getLogArea(), MouseEvent.MOUSE_PRESSED,
                        System.currentTimeMillis(), MouseEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3));
                JPopupMenu popup = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
                ((JMenuItem) popup.getComponent(0)).doClick();
                // doClick does not close the popup as a mouse click would
                MenuSelectionManager.defaultManager().clearSelectedPath();
            }
        });
        assertEquals("", LogWindow.getLogArea().getText());
        run(new Runnable()
        {
            public void run()
            {
                log.setVisible(false);
            }
        });
    }

    @Test
    public void helpAboutAndLicence() throws Exception
    {
        useConfig("");
        // Index 4 is the fifth menu of the bar.
        JMenu help = ((JFrame) MibBrowser.getFrame()).getJMenuBar().getMenu(4);
        assertEquals("Help", help.getText());
        assertEquals("Help", help.getItem(0).getText());
        // getItem returns null for separators, which the null check passes over.
        for (int i = 0; i < help.getItemCount(); i++)
        {
            // only a paid install offers it
            assertFalse(help.getItem(i) != null && "Apply License File".equals(help.getItem(i).getText()));
        }
        // Help opens docs/help.html of the install folder (the checkout when run from target/),
        // the folder config/ and log/ are in
        assertEquals(new File(AppSettings.getAppHomeDirectory()), new File(AppSettings.getAppHomeURI()));
        // The relative path resolves against the working folder of the run.
        assertTrue(new File("docs/help.html").isFile());

        menu("Help", "About");
        // The About dialog's link button and its OK button are found by class and text. closed
        // then waits for the dialog to go.
        final AboutDialog about = (AboutDialog) waitForDialog(AboutDialog.class, 5000);
        assertEquals("http://www.lumenware.example",
                ((LinkButton) ToolsTestSupport.find(about, LinkButton.class, null)).getText());
        ToolsTestSupport.click(button(about, "OK"));
        assertTrue(closed(about));

        // checkEvaluation must return true, and loading the named class must fail with
        // ClassNotFoundException. Any other outcome fails the test.
        assertTrue(LicenseAction.checkEvaluation());
        try
        {
            Class.forName("com.fenbetix.util.a.f");
            fail("the licence verifier must stay absent");
        }
        catch (ClassNotFoundException expected)
        {
        }
    }
}
