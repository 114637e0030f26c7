/*
 * Connects the browser to one SNMP agent and reads numeric values for one OID. Two static slots
 * each hold the latest connector, built either from the address and OID combo boxes or from a
 * given target and OID, and each factory call replaces the one before. initConnector opens a
 * session from the selected target, then request tries a get and falls back to a subtree walk.
 * Either path fills the parallel names and values arrays that the getters expose. Results and the
 * timeout and stopped flags are instance fields, so the getters only mean something after
 * initConnector or request has run.
 */
package com.fenbetix.mibbrowser.ui;

import javax.swing.JComboBox;

import com.fenbetix.snmp.SnmpException;
import com.fenbetix.snmp.Mibs;
import com.fenbetix.snmp.MibValue;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.RequestStatus;
import com.fenbetix.snmp.ScopedPdu;
import com.fenbetix.snmp.SnmpErrorException;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.AppSettings;
import com.fenbetix.util.EditableComboBox;
import com.fenbetix.util.ErrorLogger;
import com.fenbetix.util.SnmpTarget;

public class MibConnector
{
    private SnmpSession session;
    private EditableComboBox addressCombo;
    private JComboBox oidCombo;
    private boolean successful = false;
    /**
     * Set when an SnmpException leaves request, unless the connector was stopped first, and
     * cleared when a request completes.
     */
    private boolean timeout = false;
    private String oid;
    /**
     * Parallel to values and instanceCount long: names[i] is the translated name whose translated
     * value, parsed as a long, is values[i].
     */
    private String[] names;
    private Number[] values;
    private int instanceCount = 0;
    /**
     * Set by stopAction and never cleared, so a stopped connector stays stopped and a new one must
     * come from a factory.
     */
    private boolean stopped = false;
    private Object source;
    private boolean sysFlag = false;
    private static MibConnector mibInstance = null;
    private static MibConnector sysInstance = null;

    public static MibConnector getMibInstance()
    {
        return mibInstance;
    }

    public static MibConnector getSysInstance()
    {
        return sysInstance;
    }

    /**
     * Each call builds a fresh connector that getMibInstance() then returns; agentCombo supplies
     * the OID to read.
     */
    public static MibConnector getMibInstance(EditableComboBox addressCombo, JComboBox agentCombo)
    {
        mibInstance = new MibConnector(addressCombo, agentCombo);
        return mibInstance;
    }

    /**
     * With sysFlag set, a failed get is thrown as an error instead of walking the subtree under
     * oid.
     */
    public static MibConnector getSysInstance(Object source, String oid, boolean sysFlag)
    {
        sysInstance = new MibConnector(source, oid, sysFlag);
        return sysInstance;
    }

    /**
     * addressCombo stays null here, so openSession takes the target from source and the OID from
     * oid.
     */
    private MibConnector(Object source, String oid, boolean sysFlag)
    {
        this.sysFlag = sysFlag;
        this.oid = oid;
        this.source = source;
    }

    private MibConnector(EditableComboBox addressCombo, JComboBox agentCombo)
    {
        this.addressCombo = addressCombo;
        this.oidCombo = agentCombo;
    }

    /**
     * successful is cleared first, so a failed open leaves isSuccessful false. When
     * MibBrowser.flag is nonzero, only the open result is returned and no request is made.
     */
    public boolean initConnector() throws NumberFormatException, SnmpException, Exception
    {
        successful = false;
        boolean result = openSession();
        if(MibBrowser.flag == 0)
        {
            if(!result)
                return false;
            successful = request();
            result = successful;
        }
        return result;
    }

    /**
     * A String selection becomes an SnmpTarget with defaults filled in, and when a combo exists it
     * is added to the shared address combo and reselected, so later calls see the SnmpTarget. An
     * empty target or address throws RuntimeException before any session exists. Exceptions while
     * creating or configuring the session are logged and give false.
     */
    private boolean openSession() throws Exception
    {
        int flag = MibBrowser.flag;
        SnmpTarget snmptarget = null;
        Object selected;
        if(flag == 0)
        {
            if(addressCombo != null)
                selected = addressCombo.getSelectedItem();
            else
                selected = source;
        } else
            selected = addressCombo;
        if(selected instanceof String)
        {
            snmptarget = new SnmpTarget(selected.toString());
            snmptarget = AgentPropertyDefaults.getInstance().fillAgentPropWithDefault(snmptarget, selected.toString());
            if(flag == 0)
            {
                EditableComboBox editablecombobox = addressCombo;
                if(editablecombobox != null)
                {
                    snmptarget = AppSettings.addToAddressCombo(AddressComboRegistry.getAddressCombo(), snmptarget);
                    addressCombo.setSelectedItem(snmptarget);
                }
            }
        } else
        {
            if(flag == 0)
                if(addressCombo != null)
                    snmptarget = (SnmpTarget)addressCombo.getSelectedItem();
                else
                    snmptarget = (SnmpTarget)source;
            else
                snmptarget = (SnmpTarget)selected;
        }
        if(flag == 0)
        {
            if(snmptarget == null)
                throw new RuntimeException("Address of agent cannot be empty.");
        }
        String ipAddress = snmptarget.getIpAddress();
        if(flag == 0)
        {
            if(ipAddress == null)
                throw new RuntimeException("Address of agent cannot be empty.");
            ipAddress = snmptarget.getIpAddress();
        }
        if(flag == 0)
        {
            if(ipAddress.length() == 0)
                throw new RuntimeException("Address of agent cannot be empty.");
            ipAddress = snmptarget.getIpAddress();
        }
        String ip = ipAddress;
        // Blank communities fall back to "public"; non-blank ones are used untrimmed
        String readCommunity = snmptarget.getReadCommunity();
        if(flag == 0)
        {
            if(readCommunity == null || readCommunity.trim().length() == 0)
                readCommunity = "public";
        }
        String writeCommunity = snmptarget.getWriteCommunity();
        if(flag == 0)
        {
            if(writeCommunity == null || writeCommunity.trim().length() == 0)
                writeCommunity = "public";
        }
        Object selectedOid = null;
        if(flag == 0)
            if(oidCombo != null)
                selectedOid = oidCombo.getSelectedItem();
            else
                selectedOid = oid;
        else
            selectedOid = oid;
        // A blank OID falls back to ".1.3", so an empty field walks from that subtree.
        oid = selectedOid.toString();
        if(flag == 0)
        {
            if(oid == null || oid.trim().length() == 0)
                oid = ".1.3";
        }
        // Versions below 3 drop by one, for example 1 becomes 0 and 2 becomes 1, while 3 passes
        // unchanged.
        int snmpVersion = snmptarget.getVersion();
        if(snmpVersion < 3)
            snmpVersion--;
        try
        {
            session = new SnmpSession(ip, snmptarget.getPort(), readCommunity, writeCommunity, snmpVersion);
            // The configured timeout is in seconds; a setting of 5 gives 5000.
            session.setTimeout(MibBrowser.getConfig().getSnmpTimeout() * 1000);
            // Targets that are not v3 are done here; only v3 targets get user, auth and privacy
            // settings.
            if(flag == 0 && !snmptarget.isSnmpV3())
                return true;
            String auth = snmptarget.getAuth();
            String authProtocol;
            if(flag == 0)
            {
                // "MD5" maps to HMAC-MD5, and any other value maps to HMAC-SHA-1.
                if(auth.equals("MD5"))
                    authProtocol = "HMAC-MD5";
                else
                    authProtocol = "HMAC-SHA-1";
                auth = authProtocol;
            }
            session.setV3Params(snmptarget.getUser(), auth, snmptarget.getAuthPasswd(), snmptarget.getPriv(), snmptarget.getPrivPasswd());
            return true;
        }
        catch(Exception ex)
        {
            ErrorLogger.error(ex);
        }
        return false;
    }

    // True when the first value is a noSuchObject, noSuchInstance or endOfMibView exception
    private boolean hasExceptionValue(ScopedPdu pdu)
    {
        int flag = MibBrowser.flag;
        // Only the first varbind is checked, matching the single OID requested.
        int type = pdu.getVarBind(0).getValue().getType();
        if(flag != 0)
            return (type & 1) != 0;
        return type == SnmpValue.NO_SUCH_OBJECT || type == SnmpValue.NO_SUCH_INSTANCE || type == SnmpValue.END_OF_MIB_VIEW;
    }

    /**
     * A clean get stores one value. Otherwise the subtree under oid is walked, so an OID naming a
     * column or table yields every instance below it, each as its own name and value. Results
     * replace any earlier arrays.
     */
    public boolean request() throws NumberFormatException, SnmpException, Exception
    {
        int flag = MibBrowser.flag;
        try
        {
            ScopedPdu pdu = session.snmpGetRequest(oid);
            int errStatus = pdu.getErrorStatus();
            if(flag == 0)
            {
                if(errStatus == 0 && !hasExceptionValue(pdu))
                {
                    readFirstVarBind(pdu);
                    timeout = false;
                    return true;
                }
                // With sysFlag set a failed get is reported instead of walking the subtree
                if(sysFlag)
                {
                    // An error status is rethrown as is, while an exception value is reported as
                    // status 2, the SNMP noSuchName code.
                    if(errStatus > 0)
                        throw new SnmpErrorException(pdu.getErrorStatus());
                    if(hasExceptionValue(pdu))
                        throw new SnmpErrorException(2);
                } else
                {
                    walkSubtree(oid);
                }
            } else
            {
                if(errStatus != 0)
                    return (errStatus & 1) != 0;
                walkSubtree(oid);
            }
            timeout = false;
        }
        catch(SnmpException snmpex)
        {
            // After stopAction closes the session, the failure that follows is not marked as a
            // timeout; the exception is still rethrown.
            if(flag == 0)
            {
                if(!stopped)
                    timeout = true;
            } else
            {
                timeout = true;
            }
            throw snmpex;
        }
        catch(Exception ex)
        {
            // Other failures become false once stopped and are rethrown otherwise.
            if(flag == 0)
            {
                if(!stopped)
                    throw ex;
                else
                    return false;
            } else
            {
                return stopped;
            }
        }
        return true;
    }

    /**
     * A nonzero status from the walk throws SnmpErrorException before the arrays change. Arrays
     * are then sized to the varbind count, so an empty walk gives zero-length arrays and a count
     * of 0. A value that does not parse as a long throws NumberFormatException and leaves later
     * slots null.
     */
    private void walkSubtree(String oid) throws SnmpException, NumberFormatException, Exception
    {
        int flag = MibBrowser.flag;
        Oid rootOid = new Oid(oid);
        RequestStatus reqstatus = new RequestStatus();
        VarBind[] varbind = session.snmpGetSubtree(rootOid, reqstatus);
        int index = reqstatus.getErrorStatus();
        if(flag == 0)
        {
            if(index != 0)
                throw new SnmpErrorException(reqstatus.getErrorStatus());
            instanceCount = varbind.length;
            values = new Number[instanceCount];
            names = new String[instanceCount];
            index = 0;
        }
        for(; index < varbind.length; index++)
        {
            MibValue mib = translateVarBind(varbind[index]);
            names[index] = mib.getName();
            values[index] = Long.valueOf(mib.getValue());
            if(flag != 0)
                return;
        }
        timeout = false;
    }

    /**
     * A single get result replaces earlier arrays with one-element ones.
     */
    private void readFirstVarBind(ScopedPdu pdu) throws NumberFormatException, Exception
    {
        MibValue mibValue = translateVarBind(pdu.getFirstVarBind());
        instanceCount = 1;
        values = new Number[instanceCount];
        names = new String[instanceCount];
        values[0] = Long.valueOf(mibValue.getValue());
        names[0] = mibValue.getName();
    }

    public boolean isSuccessful()
    {
        return successful;
    }

    public boolean isTimeout()
    {
        return timeout;
    }

    /**
     * Names become symbolic through Mibs, with the numeric string kept when none is found. A null
     * value becomes an empty string, and the value is translated against the numeric name.
     */
    private MibValue translateVarBind(VarBind varBind)
    {
        int flag = MibBrowser.flag;
        String nameStr = varBind.getName().toString();
        String name = Mibs.translateOID(nameStr, false);
        if(flag == 0 && name == null)
            name = nameStr;
        SnmpValue value = varBind.getValue();
        String rawValue;
        if(flag == 0 && value == null)
            rawValue = "";
        else
            rawValue = value.toString();
        String valueStr = Mibs.translateValue(nameStr, rawValue);
        return new MibValue(name, valueStr);
    }

    /**
     * Closing the session makes an in-flight request fail, and stopped then makes request treat
     * that failure as a stop rather than a timeout.
     */
    public void stopAction()
    {
        if(MibBrowser.flag == 0 && session != null)
            session.close();
        stopped = true;
    }

    /**
     * One name is returned whole. With several, the last dotted part of the first name is
     * stripped, for example "ifDescr.1" gives "ifDescr". With no names, "" is returned.
     */
    public String getConnectName()
    {
        int flag = MibBrowser.flag;
        String s = "";
        if(flag == 0)
        {
            if(names == null)
                return s;
            if(names.length == 1)
            {
                s = names[0];
                return s;
            }
        }
        if(names.length <= 1)
            return s;
        s = names[0].substring(0, names[0].lastIndexOf("."));
        return s;
    }

    public int getMibInstanceCount()
    {
        return instanceCount;
    }

    /**
     * Returns the field itself, so callers share the array with this connector.
     */
    public Number[] getIntValues()
    {
        return values;
    }

    public String[] getNames()
    {
        return names;
    }

    public boolean isStoped()
    {
        return stopped;
    }

}
