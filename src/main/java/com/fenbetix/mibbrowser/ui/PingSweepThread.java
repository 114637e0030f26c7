/*
 * Background thread that works through up to 25 consecutive addresses from startAddress, running
 * the system ping command once per address. For each address whose ping output does not report
 * total loss, it sends one SNMP GET for six scalar OIDs and queues a row for the owner's result
 * table. The ping options and the loss text searched depend on SubnetScanPanel.onWindows and
 * onMac. Each thread bumps a count shared on the owner when it stops or finishes. Only the thread
 * that brings that count to 11 restores the status text, cursor and Start button. end() asks the
 * thread to stop once the current address is done.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.Container;
import java.awt.Cursor;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import com.fenbetix.snmp.SnmpException;
import com.fenbetix.util.SnmpTarget;
import com.fenbetix.snmp.ScopedPdu;
import com.fenbetix.snmp.SnmpConstants;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.util.AppSettings;
import com.fenbetix.util.ErrorLogger;

class PingSweepThread extends Thread
{
    String startAddress;
    String community;
    /**
     * volatile so that a value set by end() from another thread is seen at the loop's next check.
     */
    volatile boolean stopRequested;
    private final SubnetScanPanel owner;

    public PingSweepThread(SubnetScanPanel owner, String startAddress, String community)
    {
        this.owner = owner;
        stopRequested = false;
        this.startAddress = startAddress;
        this.community = community;
    }

    public void run()
    {
        int flag = MibBrowser.flag;
        sweep:
        {
            if (flag == 0)
            {
                SubnetScanPanel.getResultTable(owner).getParent().setCursor(new Cursor(Cursor.WAIT_CURSOR));
                if (SubnetScanPanel.onWindows)
                {
                    // ipBase is everything before the last dot and startSuffix is the last octet.
                    // With a suffix of 250, the loop covers .250 to .254 (five hosts), because it
                    // stops after 25 addresses or at suffix 254, whichever comes first.
                    String ipBase = startAddress.substring(0, startAddress.lastIndexOf("."));
                    // A non-numeric last octet makes parseInt throw NumberFormatException, which
                    // is not caught here and ends the thread.
                    int startSuffix = Integer.parseInt(startAddress.substring(startAddress.lastIndexOf(".") + 1));
                  
                    int i = 0;
                    while (true)
                    {
                        if (!(i < 25 && startSuffix + i <= 254)) break;
                        
                        try
                        {
                            String ip = ipBase + "." + ((startSuffix + i));
                            SubnetScanPanel.getStatusPanel(owner).setStatusMessage(AppSettings.getString("Checking ") + ip + AppSettings.getString("..."));
                            // -n 1 sends a single echo request and -w 2000 caps the wait; the
                            // output read below blocks until ping writes its summary.
                            Process p = Runtime.getRuntime().exec("ping -n 1 -w 2000 " + ip);
                            InputStream is = p.getInputStream();
                            InputStreamReader isReader = new InputStreamReader(is);
                            if (flag == 0)
                            {
                                boolean unreachable = isHostUnreachable(isReader);

                                if (!unreachable)
                                {
                                    queryDevice(ip);
                                }
                                // Closing the reader also closes the process's input stream that
                                // it wraps.
                                isReader.close();
                            }
                        }
                        catch (IOException e)
                        {
                            ErrorLogger.error(e);
                        }

                        // The stop request is checked only after an address is fully handled, so
                        // end() takes effect once the current ping and SNMP query return.
                        if ((flag != 0) || (stopRequested))
                        {

                            // The count is shared by all sweeps on this panel, so the increment and
                            // its reading are locked on the owner.
                            int count;
                            synchronized (owner)
                            {
                                SubnetScanPanel.nextScanCount(owner);
                                count = SubnetScanPanel.getScanCount(owner);
                            }
                            if (flag == 0)
                            {
                                // Only the thread whose increment makes the shared count exactly
                                // 11 restores the status message, cursor and Start button; the
                                // others return without touching them.
                                if (count != 11)
                                {
                                    return;
                                }
                                SubnetScanPanel.getStatusPanel(owner).setStatusMessage(AppSettings.getString("Stoped. "));
                                SubnetScanPanel.getResultTable(owner).getParent().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                            }
                            SubnetScanPanel.getStartButton(owner).setEnabled(true);

                            return;
                        }

                        ++i;
                    }
                    // the Windows sweep is done, skip the other one
                    break sweep;
                }
            }
            // Path for platforms other than Windows: the same address range, with the ping options
            // chosen below.
            String ipBase = startAddress.substring(0, startAddress.lastIndexOf("."));
            int startSuffix = Integer.parseInt(startAddress.substring(startAddress.lastIndexOf(".") + 1));
            int i = 0;
            while (true)
            {
                if (!(i < 25 && startSuffix + i <= 254)) break;
                
                try
                {
                    String ip = ipBase + "." + ((startSuffix + i));
                    SubnetScanPanel.getStatusPanel(owner).setStatusMessage(AppSettings.getString("Checking ") + ip + AppSettings.getString(" ... "));
                    Process p =null;
                    if (SubnetScanPanel.onMac)
                    {
                        // When onMac is set, ping gets only -c 1; the other branch adds -w 2 as a
                        // deadline.
                        p = Runtime.getRuntime().exec("ping -c 1 " + ip);
                    }
                    else
                    {
                        p = Runtime.getRuntime().exec("ping -c 1 -w 2 " + ip);
                    }
                    InputStream is = p.getInputStream();
                    InputStreamReader isReader = new InputStreamReader(is);
                    if (flag == 0)
                    {
                        boolean unreachable = isHostUnreachable(isReader);

                        if (!unreachable)
                        {
                            queryDevice(ip);
                        }
                        isReader.close();
                    }
                }
                catch (IOException e)
                {
                    ErrorLogger.error(e);
                }

                if ((flag != 0) || (stopRequested))
                {

                    int count;
                    synchronized (owner)
                    {
                        SubnetScanPanel.nextScanCount(owner);
                        count = SubnetScanPanel.getScanCount(owner);
                    }
                    if (flag == 0)
                    {
                        if (count != 11)
                        {
                            return;
                        }
                        SubnetScanPanel.getStatusPanel(owner).setStatusMessage(AppSettings.getString("Stoped. "));
                        SubnetScanPanel.getResultTable(owner).getParent().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                    }
                    SubnetScanPanel.getStartButton(owner).setEnabled(true);

                    return;
                }

                ++i;
            }
        }

        // Normal completion, after the loop ends or the Windows sweep breaks out, also increments
        // the shared count. The thread that reaches 11 shows "Finished. " and re-enables Start.
        int count;
        synchronized (owner)
        {
            SubnetScanPanel.nextScanCount(owner);
            count = SubnetScanPanel.getScanCount(owner);
        }
        // Starts as the panel itself and is switched to the table's parent, where the wait cursor
        // was set at the start.
        Container cursorOwner = owner;
        if (flag == 0)
        {
            if (count != 11)
            {
                return;
            }
            SubnetScanPanel.getStatusPanel(owner).setStatusMessage(AppSettings.getString("Finished. "));
            SubnetScanPanel.getStartButton(owner).setEnabled(true);
            cursorOwner = SubnetScanPanel.getResultTable(owner).getParent();
        }
        cursorOwner.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    private void queryDevice(String ip)
    {
        int flag = MibBrowser.flag;
        // Column 0 holds the address and columns 1 to 6 the SNMP values; columns with no answer
        // stay null.
        final String[] row = new String[7];
        row[0] = ip;
        SnmpTarget target = new SnmpTarget(ip, SnmpConstants.DEFAULT_SNMP_AGENT_PORT, community, "public");
        try
        {
            SnmpSession session = new SnmpSession(target);
            // With 0 retries, a silent agent is asked only once before the request gives up.
            session.setTimeout(2000);
            session.setRetries(0);
            String prefix = ".1.3.6.1.2.1.1.";
            String post = ".0";
            String[] oids = new String[6];
            for (int i = 1; i <= oids.length; ++i)
            {
                // i + post is string concatenation, so i = 1 yields ".1.3.6.1.2.1.1.1.0" and i = 6
                // yields ".1.3.6.1.2.1.1.6.0".
                oids[i - 1] = prefix + (i + post);
                if (flag != 0) break;
            }
            if (flag == 0)
            {
                try
                {
                    // All six OIDs go into one request, and fillRowFromSnmp maps the reply's
                    // varbinds in order to row columns 1 to 6.
                    ScopedPdu pdu = session.snmpGetRequest(oids);
                    fillRowFromSnmp(pdu, row);
                }
                catch (SnmpException e)
                {
                    // no SNMP answer: only the address is shown
                }
            }

        }
        catch (IOException e)
        {
            ErrorLogger.error(e);
        }
        // Several sweep threads add rows, so each insert is handed to the event thread, which also
        // paints the table.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                ((DefaultTableModel) SubnetScanPanel.getResultTable(owner).getModel()).addRow(row);
            }
        });
    }

    /**
     * Reads ping's output line by line until the loss summary appears, matching
     * case-insensitively: "100% loss" on Windows and "100% packet loss" elsewhere. Any other
     * output, including partial loss, counts as reachable. A read failure is logged and counts as
     * unreachable.
     */
    private boolean isHostUnreachable(InputStreamReader isReader)
    {
        int flag = MibBrowser.flag;
        boolean unreachable = false;
        if (SubnetScanPanel.onWindows)
        {
            try
            {
                BufferedReader is = new BufferedReader(isReader);
                String line;
                while ((line = is.readLine()) != null)
                {
                    if (line.toLowerCase().indexOf("100% loss") != -1)
                    {
                        unreachable = true;
                        break;
                    }
                }

            }
            catch (IOException e)
            {
                ErrorLogger.error(e);
                unreachable = true;
            }
            if (flag == 0) return unreachable;


            return unreachable;
        }
        try
        {
            BufferedReader is = new BufferedReader(isReader);
            String line;
            while ((line = is.readLine()) != null)
            {
                if (line.toLowerCase().indexOf("100% packet loss") != -1)
                {
                    unreachable = true;
                    break;
                }
            }

        }
        catch (IOException e)
        {
            ErrorLogger.error(e);
            unreachable = true;
        }
        if (flag == 0) return unreachable;


        return unreachable;
    }

    private void fillRowFromSnmp(ScopedPdu pdu, String[] row)
    {
        int flag = MibBrowser.flag;
        // A positive error status fills columns 1 to 6 with empty strings instead of leaving them
        // null.
        int error = pdu.getErrorStatus();
        int i;
        if (error > 0)
        {
            for (i = 1; i < row.length; ++i)
            {
                row[i] = "";
                if (flag != 0) break;
                
            }

            return;
        }
        // Varbind i fills column i + 1, and a null value becomes an empty string.
        for (i = 0; i < pdu.getVarBindCount(); ++i)
        {
            SnmpValue value = pdu.getVarBind(i).getValue();
            String s = (flag == 0) && (value == null) ? "" : value.toString();
            row[(i + 1)] = s;
            if (flag != 0) break;
            
        }
    }

    /**
     * Only sets the flag: the thread still finishes its current address and performs its
     * shared-count update before it exits.
     */
    public void end()
    {
        stopRequested = true;
    }
}
