/*
 * Panel for a dialog that runs either the system ping or the trace-route command on a host the
 * user types, and shows the command's output. The operation chosen at construction fixes the
 * action button. Pressing that button, or Enter in the address field, checks the host, picks the
 * command for the host OS and starts it with a ProcessOutputReader thread, which is given the
 * panel and the process. Clear empties the output and Exit disposes the owning dialog.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import com.fenbetix.util.AppSettings;
import com.fenbetix.util.ErrorLogger;

public class PingTraceRoutePanel extends JPanel implements ActionListener
{

    public final static String PING = "Ping";
    public final static String TRACE = "Trace Route";
    private String operation;
    private JTextField addressField;
    private JButton actionButton;
    private JTextArea outputArea;
    private JButton clearButton;
    private JButton exitButton;
    private boolean windowsHost;
    private JDialog dialog;

    /**
     * Tests the uppercased os.name system property by substring, so any Windows release matches;
     * isLinux() and isOsX() use the same test.
     */
    public static boolean isWindows()
    {
        String osName = System.getProperty("os.name");
        osName = osName.toUpperCase();
        return osName.indexOf("WINDOWS") >= 0;
    }

    public static boolean isLinux()
    {
        String osName = System.getProperty("os.name");
        osName = osName.toUpperCase();
        return osName.indexOf("LINUX") >= 0;
    }

    public static boolean isOsX()
    {
        String osName = System.getProperty("os.name");
        osName = osName.toUpperCase();
        return osName.indexOf("MAC OS X") >= 0;
    }

    /**
     * operation must equal PING or TRACE; otherwise no action button is created and adding it to
     * the layout throws.
     */
    public PingTraceRoutePanel(final JDialog dialog, final String operation)
    {
        this.dialog = dialog;
        this.operation = operation;
        // The OS is checked once here and reused for every command the panel runs.
        windowsHost = isWindows();

        addressField   = new JTextField(10);
        if (operation.equals(PING))
        {
            actionButton = new JButton(PING);
        }
        if (operation.equals(TRACE))
        {
            actionButton = new JButton(TRACE);
        }

        outputArea  = new JTextArea();
        outputArea.setEditable(false);

        clearButton = new JButton(AppSettings.getString("Clear"));
        exitButton  = new JButton(AppSettings.getString("Exit"));

        JPanel northPanel = new JPanel();
        northPanel.setLayout(new BorderLayout());
        
        northPanel.add(new JLabel(AppSettings.getString("  Host: ")), BorderLayout.WEST);
        northPanel.add(addressField, BorderLayout.CENTER);
        northPanel.add(actionButton, BorderLayout.EAST);

        JPanel centerPanel = new JPanel(new BorderLayout());
        centerPanel.add(new JScrollPane(outputArea));

        JPanel southPanel = new JPanel();
        southPanel.add(clearButton);
        southPanel.add(exitButton);

        setLayout(new BorderLayout());
        add(northPanel, BorderLayout.NORTH);
        add(centerPanel, BorderLayout.CENTER);
        add(southPanel, BorderLayout.SOUTH);
                
        actionButton.addActionListener(this);
        addressField.addActionListener(this);
        clearButton.addActionListener(this);
        exitButton.addActionListener(this);
    }

    public void actionPerformed(ActionEvent e)
    {
        int len;
        boolean selectedForSuppression = MibBrowser.flag != 0;
        // A null event is treated like a button press, so the command can also be triggered from
        // code.
        if (e == null || e.getSource() == actionButton || e.getSource() == addressField)
        {
            len = addressField.getText().trim().length();
        }
        else
        {
            if (e.getSource() == clearButton)
            {
                outputArea.setText("");
                // With MibBrowser.flag zero, Clear returns here. Otherwise it falls through to the
                // Exit test, which does not match, and returns below.
                if (!selectedForSuppression) {
					return;
				}
            }
            if (e.getSource() == exitButton)
            {
            	dialog.dispose();
            }
            return;
        }

        // Rejects a blank host (for example "   " trims to length 0) and any host starting with
        // '-', which the commands would read as an option.
        if (len == 0 || hostArgument().startsWith("-"))
        {
            JOptionPane.showMessageDialog(this, AppSettings.getString("Please enter an IP address"), AppSettings.getString("Error"),
                    JOptionPane.ERROR_MESSAGE);
            return;
		}

        // len is reused as a 0/1 flag for the operation match.
        len = operation.equals(PING) ? 1 : 0;
        // Ping runs only when MibBrowser.flag is zero. Windows ping uses its default count; other
        // systems are limited to three probes with -c 3.
        if (!selectedForSuppression && len != 0)
        {
            if (windowsHost)
            {
                try
                {
                    // exec with an argument array starts the program directly, so the host text
                    // reaches it as one argument and no shell parses it.
                    Process process = Runtime.getRuntime().exec(new String[] { "ping", hostArgument() });
                    Thread tr = new ProcessOutputReader(this, process);
                    // The output is read on its own thread and the handler returns at once, so the
                    // event thread is not blocked while the command runs.
                    tr.start();
                    return;
                }
                catch (IOException ioe)
                {
                    JOptionPane.showMessageDialog(MibBrowser.getFrame(), ioe.toString(),  AppSettings.getString("Error"), JOptionPane.ERROR_MESSAGE);
                    ErrorLogger.error(ioe);
                    // Inside this branch the flag is zero, so a Windows ping that cannot start
                    // always returns here without trying the -c form.
                    if (!selectedForSuppression) {
                        return;
                    }
                }
            }

            try
            {
                Process process = Runtime.getRuntime().exec(new String[] { "ping", "-c", "3", hostArgument() });
                Thread tr = new ProcessOutputReader(this, process);
                tr.start();
                return;
            }
            catch (IOException ioe)
            {
                // After this failure control reaches the trace test, which a PING operation with
                // flag zero does not pass, so the method ends.
                JOptionPane.showMessageDialog(MibBrowser.getFrame(), ioe.toString(),  AppSettings.getString("Error"), JOptionPane.ERROR_MESSAGE);
                ErrorLogger.error(ioe);
            }
        }
        len = operation.equals(TRACE) ? 1 : 0;
        // When MibBrowser.flag is non-zero, this branch runs for either operation and tries
        // tracert whatever the OS.
        if (selectedForSuppression || len != 0)
        {
            len = windowsHost ? 1 : 0;
            if (selectedForSuppression || len != 0)
            {
                try
                {
                    Process process = Runtime.getRuntime().exec(new String[] { "tracert", hostArgument() });
                    Thread tr = new ProcessOutputReader(this, process);
                    tr.start();
                    return;
                }
                catch (IOException ioe)
                {
                    JOptionPane.showMessageDialog(MibBrowser.getFrame(), ioe.toString(),  AppSettings.getString("Error"), JOptionPane.ERROR_MESSAGE);
                    ErrorLogger.error(ioe);
                    // With the flag non-zero, a tracert that cannot start falls through to
                    // traceroute; with the flag zero it stops here.
                    if (!selectedForSuppression) {
                        return;
                    }
                }
            }
            try
            {
                Process process = Runtime.getRuntime().exec(new String[] { "traceroute", hostArgument() });
                Thread tr = new ProcessOutputReader(this, process);
                tr.start();
                return;
            }
            catch (IOException ioe)
            {
                JOptionPane.showMessageDialog(MibBrowser.getFrame(), ioe.toString(),  AppSettings.getString("Error"), JOptionPane.ERROR_MESSAGE);
                ErrorLogger.error(ioe);
            }
        }
    }

    /**
     * The same trimmed text serves for validation and as the command argument, so both see
     * identical input.
     */
    private String hostArgument()
    {
        return addressField.getText().trim();
    }

    public void setAddress(final String address)
    {
        addressField.setText(address);
    }

    /**
     * Package-level static access to the otherwise private output area of a given panel.
     */
    static JTextArea getOutputArea(PingTraceRoutePanel ptrp)
    {
        return ptrp.outputArea;
    }
}
