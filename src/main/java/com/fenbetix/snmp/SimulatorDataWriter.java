/*
 * Writes SNMP simulator data as XML text into the underlying stream, one println call per line.
 * Calls go in order: printHeader opens the root and Instances elements, print adds an Instance
 * element for each instance with a Value child for each value, and close writes the closing tags
 * before closing the stream. printProp writes each attribute as a name="value" line inside an open
 * tag.
 */
package com.fenbetix.snmp;

import com.fenbetix.util.Bytes;
import java.io.IOException;
import java.util.Iterator;

public class SimulatorDataWriter extends GzipFileStream
{
    /**
     * Compared by identity; a value equal to it is written as an empty Value with na="y".
     */
    public static final Object NA = new Object();
    protected static final Oid SYS_UP_TIME = new Oid(".1.3.6.1.2.1.1.3.0");
    public SimulatorDataWriter(String sFileName, boolean bGzipped) throws IOException
    {
        super(sFileName, bGzipped);
    }

    public void print(InstanceList list) throws IOException
    {
        // Only the first instance with the sysUpTime oid gets the script; later instances with
        // that oid keep their literal values.
        boolean hasSysUpTime = false;
        Iterator iter = list.instances.iterator();
        while(iter.hasNext())
        {
            SnmpInstance inst = (SnmpInstance)iter.next();

            String comment = Mibs.translateOID(inst.oid, false);
            if(comment != null)
                println("<!-- " + comment + " -->");

            println("<Instance");
            printProp("oid", inst.oid);
            printProp("valueType", SnmpTypeUtil.getTypeString(inst.valueType));
            println(">");

            boolean isSysUpTime = false;
            Iterator valueIter = inst.values.iterator();
            while(valueIter.hasNext())
            {
                // A value that is neither NA nor a String makes the cast to String throw
                // ClassCastException.
                Object value = valueIter.next();
                if(value == NA)
                    println("<Value na=\"y\"/>");
                else
                {
                    if((!hasSysUpTime) && (inst.oid.equals(SYS_UP_TIME)))
                    {
                        // Every non-NA value of that first instance becomes the script, because
                        // hasSysUpTime is set only after all of its values are written.
                        isSysUpTime = true;
                        println("<Value isSimpleScript=\"y\"><![CDATA[getSysUpTime()]]></Value>");
                        continue;
                    }

                    // default
                    println("<Value><![CDATA[" + (String)value + "]]></Value>");
                }
            }
            if(isSysUpTime)
                hasSysUpTime = true;

            println("</Instance>");
        }
    }

    public void printHeader(int nInterval, String sReadCommunity) throws IOException
    {
        println("<?xml version=\"1.0\"?>");
        println("<SnmpSimulatorData>");

        println("<Instances");
        printProp("readCommunity", sReadCommunity);
        if(nInterval > 0)
            printProp("interval", "" + nInterval);

        println(">");
    }

    protected void printTail() throws IOException
    {
        println("</Instances>");

        println("</SnmpSimulatorData>");
    }

    protected void printProp(String name, Object value) throws IOException
    {
        println(name + "=\"" + value + "\"");
    }

    protected void println(String line) throws IOException
    {
        byte[] utf8 = Bytes.toBytes(line + "\n");
        write(utf8, 0, utf8.length);
    }

    public void close() throws IOException {
        // The tail is written while the stream is still open, and close writes it even if
        // printHeader was never called.
        printTail();
        super.close();
    }
}
