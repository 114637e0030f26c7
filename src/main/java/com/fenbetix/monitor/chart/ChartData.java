/*
 * Reads one agent's interface table over SNMP and keeps, for each ifIndex, a PortUtilRecord of
 * fixed facts and counter samples. The constructor opens a session, walks the ifEntry columns in
 * READ_COLUMNS into rows keyed by ifIndex, fills in descriptions, types, speeds, MAC and IP
 * addresses, and records the first sample. refresh walks the columns again and adds a sample to
 * each port known from the start. update and the getters share the checkers map under the object's
 * lock, so a refresh on one thread and reads on another do not interleave; close ends the session.
 */
package com.fenbetix.monitor.chart;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.fenbetix.mibbrowser.ui.MibBrowser;
import com.fenbetix.mibbrowser.ui.SnmpUtil;
import com.fenbetix.snmp.Mibs;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.OctetStringValue;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.SnmpTarget;

/**
 * The data of Port View for one agent: the ports of its ifTable, keyed by Integer ifIndex, each
 * with a PortUtilRecord (its "checker"). The constructor reads the agent once; refresh reads the
 * counters again.
 */
public class ChartData
{
    /**
     * ifEntry; its 22 columns are read in order, so IfColumnIndexes gives each one's position.
     */
    static final String IF_ENTRY = ".1.3.6.1.2.1.2.2.1";
    /**
     * This is the length of each row array, indexed by column position, so it must cover every
     * position that IfColumnIndexes returns.
     */
    static final int IF_COLUMNS = 22;
    /**
     * ipAdEntIfIndex; the instance part of each name is the address.
     */
    static final String IP_AD_ENT_IF_INDEX = ".1.3.6.1.2.1.4.20.1.2";

    /**
     * The session is opened in the constructor and stays open for every refresh until close.
     */
    private SnmpSession session;
    /**
     * Maps Integer ifIndex to PortUtilRecord; the keys are fixed by the constructor and never
     * change afterwards.
     */
    private Map checkers = new HashMap();

    public ChartData(SnmpTarget target) throws IOException
    {
        // A null session becomes an IOException naming the agent's address, so the caller gets no
        // half-built object.
        session = SnmpUtil.createSnmpSession(MibBrowser.getConfig(), target);
        if (session == null)
        {
            throw new IOException("Cannot open an SNMP session to " + target.getIpAddress());
        }
        Map rows;
        try
        {
            // If the table walk fails, the session is closed before the exception is rethrown,
            // since no caller will hold a ChartData to close.
            rows = readIfTable();
        }
        catch (IOException e)
        {
            session.close();
            throw e;
        }
        // Address lookup failures are absorbed inside readIpAddresses, so the constructor goes on
        // without them.
        Map addresses = readIpAddresses();
        long now = System.currentTimeMillis();
        for (Iterator it = rows.keySet().iterator(); it.hasNext();)
        {
            Integer ifIndex = (Integer) it.next();
            SnmpValue[] row = (SnmpValue[]) rows.get(ifIndex);
            PortUtilRecord record = new PortUtilRecord();
            record.ifDescr = text(row[IfColumnIndexes.getIfDescrCol()]);
            // A column position p has sub-id p + 1 in ifEntry, so position 0 becomes
            // .1.3.6.1.2.1.2.2.1.1 followed by the ifIndex, which is the instance that
            // translateValue looks up.
            record.ifType = Mibs.translateValue(IF_ENTRY + "." + (IfColumnIndexes.getIfTypeCol() + 1) + "." + ifIndex,
                    text(row[IfColumnIndexes.getIfTypeCol()]));
            // A missing speed is stored as "0" and not as null.
            record.ifSpeed = row[IfColumnIndexes.getIfSpeedCol()] == null ? "0" : row[IfColumnIndexes.getIfSpeedCol()].toString();
            SnmpValue mac = row[IfColumnIndexes.getIfPhysAddressCol()];
            // OctetString MAC values are shown in hex; any other value is shown through its plain
            // text.
            record.ifPhysAddress = mac instanceof OctetStringValue ? ((OctetStringValue) mac).toHexString() : text(mac);
            // A port with no address of its own shows the agent's address.
            String ip = (String) addresses.get(ifIndex);
            record.ipAddress = ip != null ? ip : target.getIpAddress();
            checkers.put(ifIndex, record);
        }
        // The first sample uses the same rows and a timestamp taken just after the walk.
        update(rows, now);
    }

    /**
     * Reads the counters and status of the known ports again. Ports that appeared since the
     * start are left out; a port that is gone no longer reports a status.
     */
    public void refresh() throws IOException
    {
        // A failed walk throws here, and no sample is added.
        Map rows = readIfTable();
        update(rows, System.currentTimeMillis());
    }

    public void close()
    {
        session.close();
    }

    /**
     * Each known port gets one sample stamped with time; ports that appear in rows but not in
     * checkers are ignored.
     */
    private synchronized void update(Map rows, long time)
    {
        for (Iterator it = checkers.keySet().iterator(); it.hasNext();)
        {
            Integer ifIndex = (Integer) it.next();
            PortUtilRecord record = (PortUtilRecord) checkers.get(ifIndex);
            SnmpValue[] row = (SnmpValue[]) rows.get(ifIndex);
            if (row == null)
            {
                // A port missing from the walk gets an all-null row, so its statuses become 0 and
                // its counters -1.
                row = new SnmpValue[IF_COLUMNS];
            }
            // Statuses default to 0 when missing; counters default to -1, which marks a counter as
            // not read.
            record.adminStatus = (int) number(row[IfColumnIndexes.getIfAdminStatusCol()], 0);
            record.operStatus = (int) number(row[IfColumnIndexes.getIfOperStatusCol()], 0);
            long[] counters = new long[PortUtilRecord.COUNTERS];
            counters[PortUtilRecord.IN_OCTETS] = number(row[IfColumnIndexes.getIfInOctetsCol()], -1);
            counters[PortUtilRecord.IN_UCAST] = number(row[IfColumnIndexes.getIfInUcastPktsCol()], -1);
            counters[PortUtilRecord.IN_NUCAST] = number(row[IfColumnIndexes.getIfInNUcastPktsCol()], -1);
            counters[PortUtilRecord.IN_ERRORS] = number(row[IfColumnIndexes.getIfInErrorsCol()], -1);
            counters[PortUtilRecord.OUT_OCTETS] = number(row[IfColumnIndexes.getIfOutOctetsCol()], -1);
            counters[PortUtilRecord.OUT_UCAST] = number(row[IfColumnIndexes.getIfOutUcastPktsCol()], -1);
            counters[PortUtilRecord.OUT_NUCAST] = number(row[IfColumnIndexes.getIfOutNUcastPktsCol()], -1);
            counters[PortUtilRecord.OUT_ERRORS] = number(row[IfColumnIndexes.getIfOutErrorsCol()], -1);
            record.addSample(counters, time);
        }
    }

    /**
     * The ifEntry columns that the ports are built and updated from, by position; ifIndex first,
     * since it makes the rows.
     */
    private static final int[] READ_COLUMNS = {IfColumnIndexes.getIfIndexCol(), IfColumnIndexes.getIfDescrCol(),
            IfColumnIndexes.getIfTypeCol(), IfColumnIndexes.getIfSpeedCol(), IfColumnIndexes.getIfPhysAddressCol(),
            IfColumnIndexes.getIfAdminStatusCol(), IfColumnIndexes.getIfOperStatusCol(),
            IfColumnIndexes.getIfInOctetsCol(), IfColumnIndexes.getIfInUcastPktsCol(),
            IfColumnIndexes.getIfInNUcastPktsCol(), IfColumnIndexes.getIfInErrorsCol(),
            IfColumnIndexes.getIfOutOctetsCol(), IfColumnIndexes.getIfOutUcastPktsCol(),
            IfColumnIndexes.getIfOutNUcastPktsCol(), IfColumnIndexes.getIfOutErrorsCol()};

    /**
     * Walks the columns read; the result maps ifIndex to the row's values by column position.
     */
    private Map readIfTable() throws IOException
    {
        // Every column shares one rows map, and ifIndex comes first in READ_COLUMNS, so the other
        // columns find their rows already made.
        Map rows = new HashMap();
        for (int k = 0; k < READ_COLUMNS.length; k++)
        {
            int col = READ_COLUMNS[k];
            VarBind[] vbs = session.snmpGetTableColumn(IF_ENTRY + "." + (col + 1));
            // A column the agent does not return is skipped; its cells stay null and later read as
            // missing.
            if (vbs == null)
            {
                continue;
            }
            for (int i = 0; i < vbs.length; i++)
            {
                if (vbs[i] == null)
                {
                    continue;
                }
                Oid name = vbs[i].getName();
                // The last sub-id of each name is the ifIndex; for example, ...2.2.1.2.5 belongs
                // to port 5.
                Integer ifIndex = new Integer((int) name.get(name.getLength() - 1));
                SnmpValue[] row = (SnmpValue[]) rows.get(ifIndex);
                if (row == null)
                {
                    // Rows are made by the ifIndex column only; a stray instance elsewhere is
                    // passed over.
                    if (col != IfColumnIndexes.getIfIndexCol())
                    {
                        continue;
                    }
                    row = new SnmpValue[IF_COLUMNS];
                    rows.put(ifIndex, row);
                }
                // The value is stored at the column's position, which keeps the row aligned with
                // IfColumnIndexes.
                row[col] = vbs[i].getValue();
            }
        }
        return rows;
    }

    /**
     * The first address of each ifIndex in ipAddrTable; an agent without the table gives none.
     */
    private Map readIpAddresses()
    {
        Map addresses = new HashMap();
        try
        {
            VarBind[] vbs = session.snmpGetTableColumn(IP_AD_ENT_IF_INDEX);
            // Null results and short names are skipped, so an agent with no such column yields an
            // empty map.
            for (int i = 0; vbs != null && i < vbs.length; i++)
            {
                Oid name = vbs[i].getName();
                int n = name.getLength();
                if (n < 4 || vbs[i].getValue() == null)
                {
                    continue;
                }
                String ip = name.get(n - 4) + "." + name.get(n - 3) + "." + name.get(n - 2) + "." + name.get(n - 1);
                // The binding's value is the ifIndex that owns the address; text that is not
                // numeric counts as 0.
                Integer ifIndex = new Integer((int) number(vbs[i].getValue(), 0));
                // When a port has several addresses, the first one returned is kept.
                if (!addresses.containsKey(ifIndex))
                {
                    addresses.put(ifIndex, ip);
                }
            }
        }
        catch (IOException e)
        {
            // no ipAddrTable: every port shows the agent's address
        }
        return addresses;
    }

    private static String text(SnmpValue value)
    {
        return value == null ? "" : value.toString();
    }

    /**
     * Values are parsed from their text; a null value or text that is not numeric returns missing,
     * and values beyond the long range do too.
     */
    private static long number(SnmpValue value, long missing)
    {
        if (value == null)
        {
            return missing;
        }
        try
        {
            return Long.parseLong(value.toString().trim());
        }
        catch (NumberFormatException e)
        {
            return missing;
        }
    }

    /**
     * An ifIndex that is not a key gives null, so callers of the getters below must take their
     * keys from getIfIndex2CheckerMapKeys.
     */
    private synchronized PortUtilRecord getChecker(Integer ifIndex)
    {
        return (PortUtilRecord) checkers.get(ifIndex);
    }

    /**
     * A new list on every call; callers sort it in place.
     */
    public synchronized List getIfIndex2CheckerMapKeys()
    {
        // The list is a copy, so sorting or changing it leaves the map untouched.
        return new ArrayList(checkers.keySet());
    }

    public synchronized boolean isDown(Integer ifIndex)
    {
        return getChecker(ifIndex).isDown();
    }

    public synchronized boolean isWorkError(Integer ifIndex)
    {
        return getChecker(ifIndex).isWorkError();
    }

    public synchronized boolean isFirstCount(Integer ifIndex)
    {
        return getChecker(ifIndex).isFirstCount();
    }

    public synchronized String getIpAddress(Integer ifIndex)
    {
        return getChecker(ifIndex).ipAddress;
    }

    public synchronized String getIfSpeed(Integer ifIndex)
    {
        return getChecker(ifIndex).ifSpeed;
    }

    public synchronized String getIfDescr(Integer ifIndex)
    {
        return getChecker(ifIndex).ifDescr;
    }

    public synchronized String getIfType(Integer ifIndex)
    {
        return getChecker(ifIndex).ifType;
    }

    public synchronized String getIfPhysAddress(Integer ifIndex)
    {
        return getChecker(ifIndex).ifPhysAddress;
    }

    /**
     * This and the other percentage getters only delegate; PortUtilRecord computes the values from
     * the samples that update adds.
     */
    public synchronized double getBandwidthPercent(Integer ifIndex)
    {
        return getChecker(ifIndex).getBandwidthPercent();
    }

    public synchronized double getInputUtilizationPercent(Integer ifIndex)
    {
        return getChecker(ifIndex).getInputUtilizationPercent();
    }

    public synchronized double getOutputUtilizationPercent(Integer ifIndex)
    {
        return getChecker(ifIndex).getOutputUtilizationPercent();
    }

    public synchronized double getInputErrorPercent(Integer ifIndex)
    {
        return getChecker(ifIndex).getInputErrorPercent();
    }

    public synchronized double getOutputErrorPercent(Integer ifIndex)
    {
        return getChecker(ifIndex).getOutputErrorPercent();
    }
}
