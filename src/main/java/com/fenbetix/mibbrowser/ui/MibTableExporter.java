/*
 * Reads an SNMP table from one agent and writes it to a file, reporting progress and errors on the
 * console rather than in dialogs. Construct it with the target first. Then call loadMibFile so
 * that MIB names can be resolved, and finally call writeMibIntoFile with a table name or OID.
 */
package com.fenbetix.mibbrowser.ui;

import java.io.File;
import java.io.IOException;

import com.fenbetix.snmp.SnmpConstants;
import com.fenbetix.snmp.Mibs;
import com.fenbetix.util.AppSettings;

public class MibTableExporter
{
    /**
     * Holds the protocol value passed to SnmpSession, already shifted to 0 or 1 by getVersion.
     */
    int version = 1;
    int port = SnmpConstants.DEFAULT_SNMP_AGENT_PORT;
    String host;
    String community = "public";

    public MibTableExporter(String host, int port, String community, int version)
    {
        this.host = host;
        this.port = port;
        this.community = community;
        this.version = getVersion(version);
    }

    /**
     * Maps the user-facing 1 or 2 to 0 or 1 by subtracting one; any other value prints a message
     * and ends the whole JVM with status 0.
     */
    public int getVersion(int version)
    {
        if(version < 1 || version > 2)
        {
            System.out.println("The version must be 1 or 2.");
            System.exit(0);
        }
        return version - 1;
    }

    public void loadMibFile()
    {
        // MIB names come from mibbrowser.xml in the config directory. MIB-II is loaded first, and
        // a file that fails to load is reported and skipped so the rest still load.
        String configFileName = AppSettings.getConfigDirectory() + File.separator + "mibbrowser.xml";
        BrowserConfig config = new BrowserConfig(configFileName);
        Mibs.loadMib2();
        if(config.getMibName() != null)
        {
            for(int i = 0; i < config.getMibName().length; i++)
            {
                try
                {
                    MibLoaderThread.loadMibInfo(true, config.getMibName()[i]);
                }
                catch(Exception e)
                {
                    System.out.println("Can't open file  " + config.getMibName()[i]);
                }
            }
        }
    }

    public void writeMibIntoFile(String mibOidStr, String outputFile)
    {

        try
        {
            // The write community is the fixed string 'public', and the table is read with one
            // binding per GETNEXT request.
            com.fenbetix.snmp.SnmpSession session = new com.fenbetix.snmp.SnmpSession(host, port, community, "public", version);
            com.fenbetix.snmp.SnmpTableModel snmpTableModel = session.snmpGetTable(Mibs.lookupOID(mibOidStr).toString(), 1);
            try
            {
                CsvExportAction.writeInforIntoFile(snmpTableModel, outputFile);
                System.out.println("Successfully saved to output file.");
            }
            catch(IOException ioe)
            {
                System.out.println("Failed to open file.");
            }
            session.close();
        }
        catch(Exception e)
        {
            System.out.println("Error occurred:\n" + e);
        }
    }
}
