package com.fenbetix.mibbrowser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.fenbetix.util.SnmpTarget;

/**
 * The program as started from a command line, each run in its own JVM with a fresh home folder:
 * the gettable export, the command-line action in the window with Exit saving the config, and the
 * browser embedded in a host frame.
 */
public class MibBrowserLauncherTest
{
    /**
     * Home folder, standard output and standard error of the most recent run; each call to run
     * replaces all three.
     */
    private File home;
    private String out;
    private String err;

    /**
     * Runs the main class with the test class path; returns the exit status.
     */
    private int run(String mainClass, String[] args) throws Exception
    {
        // A new folder per call, so the config and output files of one run never reach the next;
        // after several runs in one test, home names only the last run's folder.
        home = Files.createTempDirectory("mibhome").toFile();
        List command = new ArrayList();
        command.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        command.add("-Duser.home=" + home.getPath());
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        command.add(mainClass);
        command.addAll(Arrays.asList(args));
        ProcessBuilder pb = new ProcessBuilder(command);
        // The working folder is also home, so a relative output name such as if.csv lands where
        // the test reads it back.
        pb.directory(home);
        Process p = pb.start();
        // Closing the child's input gives it end of input at once if it ever reads.
        p.getOutputStream().close();
        out = read(p.getInputStream());
        err = read(p.getErrorStream());
        // Both streams are already drained to their end here, so waitFor only collects the status.
        return p.waitFor();
    }

    private static String read(InputStream in) throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // A blocking read returns -1 only at end of stream, which stops the loop with n > 0.
        for (int n; (n = in.read(buf)) > 0;)
            bytes.write(buf, 0, n);
        // Decodes with the platform default charset.
        return bytes.toString();
    }

    @Test
    public void gettableWritesTheTableAsCsvWithoutAWindow() throws Exception
    {
        assertEquals(err, 0, run("MibBrowser", new String[] {"-h", "127.0.0.1", "-p", "11161", "-o", "ifTable",
                "gettable", "-f", "if.csv"}));
        assertTrue(out, out.startsWith("Successfully saved to output file."));
        String csv = new String(Files.readAllBytes(new File(home, "if.csv").toPath()));
        assertTrue(csv, csv.startsWith("ifIndex,ifDescr,ifType,"));
        // Rows end in CRLF; the first data row must start with index 1 and description lo.
        assertTrue(csv, csv.indexOf("\r\n1,lo,") > 0);
    }

    @Test
    public void commandLinesWithoutFileVersionOrActionEndTheRun() throws Exception
    {
        assertEquals(1, run("MibBrowser", new String[] {"-h", "127.0.0.1", "gettable"}));
        assertTrue(err, err.startsWith("Ouput file name must be specified ( -f option)."));
        // A rejected version ends with status 0 and a message on standard output, unlike the
        // missing -f above, which ends with 1 on standard error.
        assertEquals(0, run("MibBrowser", new String[] {"-v", "3", "gettable", "-f", "x.csv"}));
        assertTrue(out, out.startsWith("The version must be 1 or 2."));
        assertEquals(0, run("MibBrowser", new String[] {"-h", "127.0.0.1"}));
        assertTrue(out, out.startsWith("Usage: MibBrowser"));
        // Reads home after the third run, which has replaced the folder the -v run wrote to.
        assertTrue(!new File(home, "x.csv").exists());
    }

    @Test
    public void commandLineActionRunsInTheWindowAndExitSavesTheConfig() throws Exception
    {
        // getName gives the binary nested name with the dollar sign, which the java launcher
        // accepts as the main class.
        assertEquals(err, 0, run(WindowChild.class.getName(), new String[0]));
        // named once RFC1213-MIB has loaded, which runs beside the action
        assertTrue(out, out.indexOf("row sysName.0") >= 0 || out.indexOf("row .1.3.6.1.2.1.1.5.0") >= 0);
        String config = new String(Files.readAllBytes(new File(home, ".imibrowser/mibbrowser.xml").toPath()));
        // The bounds come from the setBounds call in WindowChild, so finding them proves Exit
        // wrote the config before the JVM ended.
        assertTrue(config, config.indexOf("x=\"33\"") > 0 && config.indexOf("width=\"700\"") > 0);
    }

    @Test
    public void embeddedBrowserIsADialogOfTheHostFrame() throws Exception
    {
        assertEquals(err, 0, run(EmbeddedChild.class.getName(), new String[0]));
        assertEquals("owned by host, modal false, buttons true\n"
                + "subtree dialog 127.0.0.1: .1.3.6.1.2.1.1, rows true, dialog closed true\n"
                + "cancel closed true\n", out);
    }

    @Test
    public void anotherEditionBuildsItsHelpMenu() throws Exception
    {
        assertEquals(err, 0, run(HelpMenuChild.class.getName(), new String[0]));
        assertEquals(err, "Help: Help About\n", out);
    }

    static void waitForRows() throws Exception
    {
        // Polls at most 100 times at 100 ms, about ten seconds, then returns whether or not rows
        // arrived; callers that read row 0 then fail.
        for (int i = 0; i < 100 && (MibBrowserFrame.getTableModel() == null || MibBrowserFrame.getTableModel().getRowCount() == 0); i++)
            Thread.sleep(100);
    }

    /**
     * Starts the program with a command-line get, prints the row it shows, then moves and sizes
     * the window and uses File > Exit.
     */
    public static class WindowChild
    {
        public static void main(String[] args) throws Exception
        {
            // A named package cannot refer to a class in the unnamed package, so the launcher is
            // found by name and its main is invoked reflectively; MibBrowser written plainly below
            // is this package's class.
            Class.forName("MibBrowser").getMethod("main", new Class[] {String[].class}).invoke(null,
                    new Object[] {new String[] {"-h", "127.0.0.1", "-p", "11161", "-o", ".1.3.6.1.2.1.1.5.0", "get"}});
            waitForRows();
            System.out.println("row " + MibBrowserFrame.getTableModel().getValueAt(0, 0));
            final JFrame frame = (JFrame) MibBrowser.getFrame();
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    frame.setBounds(33, 44, 700, 500);
                    // Index 3 of the first menu is taken to be the Exit item; menu changes that
                    // move it break this test.
                    JMenuItem exit = (JMenuItem) frame.getJMenuBar().getMenu(0).getMenuComponent(3);
                    exit.doClick();
                }
            });
            // If Exit does not end the JVM within five seconds, status 2 makes the parent's check
            // for 0 fail.
            Thread.sleep(5000);
            System.exit(2);
        }
    }

    /**
     * Builds the menu bar of an edition other than 0 and prints the items of its last menu.
     */
    public static class HelpMenuChild
    {
        public static void main(String[] args) throws Exception
        {
            try {
                // The static edition is set before the menus are built, since the menu bar reads
                // it.
                MibBrowser.edition = 1;
                JMenuBar bar = BrowserMenus.createMenus(null, null);
                JMenu help = bar.getMenu(bar.getMenuCount() - 1);
                System.out.print(help.getText() + ":");
                for (int i = 0; i < help.getItemCount(); i++)
                    System.out.print(" " + help.getItem(i).getText());
                System.out.println();
            } catch (Exception e) {
                // The trace goes to standard error, which becomes the failure message, and the JVM
                // still exits 0 so the output check is what fails.
                e.printStackTrace();
            }
            System.exit(0);
        }
    }

    /**
     * Opens the browser in a host frame, runs a subtree into its own dialog, then opens it again
     * and cancels.
     */
    public static class EmbeddedChild
    {
        public static void main(String[] args) throws Exception
        {
            MibBrowser.configureUI2();
            JFrame host = new JFrame("host");
            host.setBounds(0, 0, 300, 200);
            host.setVisible(true);
            JButton apply = new JButton("Apply");
            JButton cancel = new JButton("Cancel");
            JPanel buttons = new JPanel();
            buttons.add(apply);
            buttons.add(cancel);
            SnmpTarget target = new SnmpTarget("127.0.0.1", 11161, 2, "public", "private");
            // With a host frame given, the browser is expected to come back as a JDialog owned by
            // it.
            Window w = MibBrowser.open(target, host, false, true, true, buttons, apply, cancel,
                    "127.0.0.1", "11161", ".1.3.6.1.2.1.1", "public", true);
            JDialog dialog = (JDialog) w;
            // Prints the owner's title, modality and whether both caller buttons were placed
            // inside the dialog.
            System.out.println("owned by " + ((JFrame) dialog.getOwner()).getTitle() + ", modal " + dialog.isModal()
                    + ", buttons " + (SwingUtilities.isDescendingFrom(apply, dialog) && SwingUtilities.isDescendingFrom(cancel, dialog)));

            // closing the subtree dialog stops the operation and ends the modal wait below
            new Thread() {
                public void run() {
                    try {
                        // Waits at most 100 times 50 ms, about five seconds, for the subtree
                        // dialog to appear.
                        for (int i = 0; i < 100 && (MibBrowser.getSysDialog() == null || !MibBrowser.getSysDialog().isShowing()); i++)
                            Thread.sleep(50);
                        waitForRows();
                        final JDialog sys = MibBrowser.getSysDialog();
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                // Sent on the event thread as if the user closed the window.
                                sys.dispatchEvent(new WindowEvent(sys, WindowEvent.WINDOW_CLOSING));
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
            // Picks the target the subtree operation is expected to use.
            AddressComboRegistry.getAddressCombo().setSelectedItem("127.0.0.1:11161");
            MibBrowser.showPartialFrameInDialog("getsubtree");
            // The expected output shows the first embedded dialog is no longer displayable once
            // the subtree runs.
            System.out.println("subtree dialog " + MibBrowser.getSysDialog().getTitle() + ", rows "
                    + (MibBrowserFrame.getTableModel().getRowCount() > 0) + ", dialog closed " + !dialog.isDisplayable());

            final AbstractButton cancel2 = new JButton("Cancel");
            // Opens a second embedded dialog with fresh buttons, so only its Cancel is clicked.
            dialog = (JDialog) MibBrowser.open(target, host, false, true, true, new JPanel(), new JButton("Apply"), cancel2,
                    "127.0.0.1", "11161", ".1.3.6.1.2.1.1", "public", true);
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    cancel2.doClick();
                }
            });
            System.out.println("cancel closed " + !dialog.isDisplayable());
            System.exit(0);
        }
    }
}
