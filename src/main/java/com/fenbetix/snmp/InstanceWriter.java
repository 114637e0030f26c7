/*
 * Writes one Instance element of simulator XML, preceded by an optional comment; for the sysUpTime
 * and IF_NUMBER oids it writes a script value and ignores sValue.
 */
package com.fenbetix.snmp;

import java.io.IOException;

class InstanceWriter extends SimulatorDataWriter
{
    static final Oid IF_NUMBER = new Oid(".1.3.6.1.2.1.2.1.0");
    public InstanceWriter(String sFileName) throws IOException {
        // Passes false as bGzipped.
        super(sFileName, false);
    }

    public void print(String sComment, Oid oid, String sValueType, String sValue) throws IOException
    {
        if(sComment != null)
            println("<!-- " + sComment + " -->");

        println("<Instance");
        printProp("oid", oid);
        printProp("valueType", sValueType);
        println(">");

        if(oid.equals(SYS_UP_TIME))
        {
            println("<Value isSimpleScript=\"y\"><![CDATA[getSysUpTime()]]></Value>");
        }
        else
        if(oid.equals(IF_NUMBER))
        {
            // The script counts the instances under the given subtree, so the written value
            // follows how many rows the data holds.
            println("<Value isSimpleScript=\"y\"><![CDATA[getSubtreeInstanceCount(\".1.3.6.1.2.1.2.2.1.1\")]]></Value>");
        }
        else
            println("<Value><![CDATA[" + sValue + "]]></Value>");


        println("</Instance>");
    }
}
