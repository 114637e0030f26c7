package com.fenbetix.mibbrowser.ui;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import junit.framework.TestCase;

/**
 * Ping and Trace Route, started behind their disabled Tools items by building the panel the
 * dialog openers build.
 */
public class PingTraceRoutePanelTest extends TestCase
{
    /**
     * JUnit 3 makes a new instance for each test method, so each test gets its own dialog.
     */
    private JDialog dialog = new JDialog();

    private PingTraceRoutePanel open(String operation, String host)
    {
        // The panel gets the dialog it sits in; the first test shows that Exit disposes this same
        // dialog.
        PingTraceRoutePanel panel = new PingTraceRoutePanel(dialog, operation);
        dialog.setContentPane(panel);
        ((JTextField) ToolsTestSupport.find(panel, JTextField.class, null)).setText(host);
        return panel;
    }

    /**
     * Polls every 100 ms, up to 100 tries or about ten seconds. It returns the text even when the
     * marker never appears, so a failing assertion shows what was there.
     */
    private static String waitForOutput(JTextArea area, String text) throws Exception
    {
        for (int i = 0; i < 100 && area.getText().indexOf(text) < 0; i++)
        {
            Thread.sleep(100);
        }
        return area.getText();
    }

    public void testPingShowsTheOutputOfPingThenClearAndExit() throws Exception
    {
        PingTraceRoutePanel panel = open(PingTraceRoutePanel.PING, " 127.0.0.1 ");
        ToolsTestSupport.click((JButton) ToolsTestSupport.find(panel, JButton.class, "Ping"));
        JTextArea area = PingTraceRoutePanel.getOutputArea(panel);
        String out = waitForOutput(area, "packets transmitted");
        assertTrue(out, out.startsWith("PING 127.0.0.1"));
        assertTrue(out, out.indexOf("3 packets transmitted, 3 received") > 0);
        // blank lines of the command are dropped
        assertTrue(out, out.indexOf("\n\n") < 0);

        ToolsTestSupport.click((JButton) ToolsTestSupport.find(panel, JButton.class, "Clear"));
        ToolsTestSupport.flush();
        assertEquals("", area.getText());
        // The dialog is shown first so that Exit has a displayable window to dispose.
        dialog.setVisible(true);
        ToolsTestSupport.click((JButton) ToolsTestSupport.find(panel, JButton.class, "Exit"));
        ToolsTestSupport.flush();
        assertFalse(dialog.isDisplayable());
    }

    public void testTraceRouteShowsTheRouteToTheHost() throws Exception
    {
        PingTraceRoutePanel panel = open(PingTraceRoutePanel.TRACE, "127.0.0.1");
        ToolsTestSupport.click((JButton) ToolsTestSupport.find(panel, JButton.class, "Trace Route"));
        String out = waitForOutput(PingTraceRoutePanel.getOutputArea(panel), " ms");
        assertTrue(out, out.startsWith("traceroute to 127.0.0.1"));
        assertTrue(out, out.matches("(?s).*\n1 .*127\\.0\\.0\\.1.* ms.*"));
    }

    public void testEmptyHostAndOptionLikeHostAreRefused() throws Exception
    {
        // Blank input and input that starts with a dash get the same refusal.
        String[] hosts = {"   ", "-f 127.0.0.1"};
        for (int i = 0; i < hosts.length; i++)
        {
            PingTraceRoutePanel panel = open(PingTraceRoutePanel.PING, hosts[i]);
            ToolsTestSupport.click((JButton) ToolsTestSupport.find(panel, JButton.class, "Ping"));
            assertEquals("Please enter an IP address", ToolsTestSupport.closeMessage(5000));
            // The pause gives any command started anyway time to write output before the area is
            // checked for emptiness.
            Thread.sleep(300);
            assertEquals("", PingTraceRoutePanel.getOutputArea(panel).getText());
        }
    }
}
