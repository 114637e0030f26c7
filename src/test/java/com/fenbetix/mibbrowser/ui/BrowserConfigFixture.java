package com.fenbetix.mibbrowser.ui;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Test helpers of the config and trap windows: the main window with a mibbrowser.xml of the test's
 * own in a temporary folder, menus, and running small jobs on the event thread.
 */
public class BrowserConfigFixture
{
    public static final int TRAP_PORT = 22162;

    /**
     * Opens the main window (once per run) and loads a config holding the given elements, with the
     * trap port 22162 unless they set another general element.
     */
    public static File useConfig(String elements) throws Exception
    {
        ToolsTestSupport.openMainWindow();
        // dialogs an earlier failure left open would be taken for this test's
        run(new Runnable()
        {
            public void run()
            {
                java.awt.Window[] all = java.awt.Window.getWindows();
                for (int i = 0; i < all.length; i++)
                {
                    if (all[i] instanceof javax.swing.JDialog && all[i].isShowing()
                            && !"Trap Receiver".equals(((javax.swing.JDialog) all[i]).getTitle()))
                        all[i].dispose();
                }
            }
        });
        File base = File.createTempFile("ctcfg", "");
        base.delete();
        new File(base, "dev").mkdirs();
        File file = new File(base, "config/mibbrowser.xml");
        file.getParentFile().mkdirs();
        if (elements.indexOf("<general") < 0)
            elements = "<general trapPort=\"" + TRAP_PORT + "\"/>" + elements;
        FileOutputStream out = new FileOutputStream(file);
        out.write(("<mibbrowser>" + elements + "</mibbrowser>").getBytes("UTF-8"));
        out.close();
        // the config folder is the "config" sibling of netbeans.user
        System.setProperty("netbeans.user", new File(base, "dev").getPath());
        MibBrowser.loadConfig();
        return file;
    }

    /**
     * Clicks a menu item of the main window without waiting (it may open a modal dialog).
     */
    public static void menu(String menu, String item) throws Exception
    {
        JFrame frame = (JFrame) MibBrowser.getFrame();
        for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++)
        {
            JMenu m = frame.getJMenuBar().getMenu(i);
            for (int k = 0; m.getText().equals(menu) && k < m.getItemCount(); k++)
            {
                JMenuItem it = m.getItem(k);
                if (it != null && it.getText().equals(item))
                {
                    ToolsTestSupport.click(it);
                    return;
                }
            }
        }
        throw new AssertionError("no menu item " + menu + " > " + item);
    }

    public static AbstractButton button(Container c, String text)
    {
        return (AbstractButton) ToolsTestSupport.find(c, AbstractButton.class, text);
    }

    public static void setText(final JTextField field, final String text) throws Exception
    {
        run(new Runnable()
        {
            public void run()
            {
                field.setText(text);
            }
        });
    }

    public static void select(final javax.swing.JComboBox combo, final Object item) throws Exception
    {
        run(new Runnable()
        {
            public void run()
            {
                combo.setSelectedItem(item);
            }
        });
    }

    /**
     * Waits for the window to go away.
     */
    public static boolean closed(final java.awt.Window w) throws Exception
    {
        return waitFor(new Check()
        {
            public boolean holds()
            {
                return !w.isShowing();
            }
        });
    }

    public static void run(Runnable r) throws Exception
    {
        SwingUtilities.invokeAndWait(r);
    }

    /**
     * Waits up to ten seconds for the check to hold, polling on the event thread.
     */
    public static boolean waitFor(final Check check) throws Exception
    {
        final boolean[] ok = new boolean[1];
        for (int i = 0; i < 200 && !ok[0]; i++)
        {
            if (i > 0)
                Thread.sleep(50);
            run(new Runnable()
            {
                public void run()
                {
                    ok[0] = check.holds();
                }
            });
        }
        return ok[0];
    }

    public interface Check
    {
        boolean holds();
    }

    public static Component find(Container c, Class type)
    {
        return ToolsTestSupport.find(c, type, null);
    }
}
