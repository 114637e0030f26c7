package com.fenbetix.mibbrowser.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import com.fenbetix.snmp.Mibs;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.MibTree;
import com.fenbetix.util.SnmpTarget;

/**
 * Test helpers for the tool and chart windows: a config in a temporary folder, component lookup,
 * and answering the message boxes and file choosers the code opens.
 */
public class ToolsTestSupport
{
    /**
     * A fresh config in its own folder, so saving never touches the user's files.
     */
    public static void useTemporaryConfig() throws Exception
    {
        File dir = File.createTempFile("toolscfg", "");
        dir.delete();
        // the config folder is the "config" sibling of netbeans.user
        File[] made = {dir, new File(dir, "user"), new File(dir, "config"), new File(dir, "config/mibbrowser.xml")};
        for (int i = 0; i < made.length; i++)
        {
            made[i].deleteOnExit();
        }
        made[1].mkdirs();
        made[2].mkdirs();
        System.setProperty("netbeans.user", new File(dir, "user").getPath());
        MibBrowser.loadConfig();
    }

    /**
     * The main window once per test run, with RFC1213-MIB loaded, in a temporary config.
     */
    public static void openMainWindow() throws Exception
    {
        if (MibBrowser.getFrame() == null)
        {
            useTemporaryConfig();
            SwingUtilities.invokeAndWait(new Runnable()
            {
                public void run()
                {
                    MibBrowser.openFrame();
                }
            });
        }
        if (MibTree.lookupTableNode("ifTable") == null)
        {
            Mibs.loadMib2();
        }
    }

    public static SnmpTarget agent(int port)
    {
        return new SnmpTarget("127.0.0.1", port, 2, "public", "private");
    }

    /**
     * One ifTable column of the agent on 127.0.0.1:11161, one number per interface: column 1
     * gives the ifIndex values, 8 the ifOperStatus.
     */
    public static int[] ifColumn(int column) throws Exception
    {
        SnmpSession session = new SnmpSession(agent(11161));
        VarBind[] cells = session.snmpGetTableColumn(".1.3.6.1.2.1.2.2.1." + column);
        session.close();
        int[] values = new int[cells.length];
        for (int i = 0; i < cells.length; i++)
        {
            values[i] = Integer.parseInt(cells[i].getValue().toString());
        }
        return values;
    }

    /**
     * The first component of the type under the container whose text (for buttons) starts with
     * the given text; null text matches any.
     */
    public static Component find(Container parent, Class type, String text)
    {
        Component[] children = parent.getComponents();
        for (int i = 0; i < children.length; i++)
        {
            Component c = children[i];
            if (type.isInstance(c) && (text == null
                    || (c instanceof AbstractButton && String.valueOf(((AbstractButton) c).getText()).startsWith(text))))
            {
                return c;
            }
            if (c instanceof Container)
            {
                Component found = find((Container) c, type, text);
                if (found != null)
                {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The first button under the container with the tooltip.
     */
    public static AbstractButton withTooltip(Container parent, String tooltip)
    {
        Component[] children = parent.getComponents();
        for (int i = 0; i < children.length; i++)
        {
            if (children[i] instanceof AbstractButton && tooltip.equals(((AbstractButton) children[i]).getToolTipText()))
            {
                return (AbstractButton) children[i];
            }
            if (children[i] instanceof Container)
            {
                AbstractButton found = withTooltip((Container) children[i], tooltip);
                if (found != null)
                {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Clicks on the event thread without waiting, since the click may open a modal dialog.
     */
    public static void click(final AbstractButton button) throws Exception
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                button.doClick();
            }
        });
    }

    /**
     * Lets the event thread finish what is queued.
     */
    public static void flush() throws Exception
    {
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
            }
        });
    }

    /**
     * Waits for a shown dialog of the type or holding a component of the type; null when none
     * came.
     */
    public static JDialog waitForDialog(Class content, long millis) throws Exception
    {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end)
        {
            Window[] windows = Window.getWindows();
            for (int i = 0; i < windows.length; i++)
            {
                if (windows[i] instanceof JDialog && windows[i].isShowing()
                        && (content.isInstance(windows[i]) || find((Container) windows[i], content, null) != null))
                {
                    return (JDialog) windows[i];
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    /**
     * Closes the next message box and returns its text; null when none came in time.
     */
    public static String closeMessage(long millis) throws Exception
    {
        final JDialog dialog = waitForDialog(JOptionPane.class, millis);
        if (dialog == null)
        {
            return null;
        }
        JOptionPane pane = (JOptionPane) find(dialog, JOptionPane.class, null);
        String text = String.valueOf(pane.getMessage());
        // a worker thread's message box enters its modal loop just after it shows; closed before
        // that, it keeps the worker waiting for good
        Thread.sleep(100);
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                dialog.setVisible(false);
                dialog.dispose();
            }
        });
        return text;
    }

    /**
     * Answers the next file chooser with the file.
     */
    public static void approveFile(final File file, long millis) throws Exception
    {
        JDialog dialog = waitForDialog(JFileChooser.class, millis);
        final JFileChooser chooser = (JFileChooser) find(dialog, JFileChooser.class, null);
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                chooser.setSelectedFile(file);
                chooser.approveSelection();
            }
        });
    }
}
