/*
 * SNMPv2 trap PDU that can be turned into an SNMPv1 trap. Each constructor fills the shared
 * trapCodes table that maps standard trap OIDs to v1 generic codes. toV1Trap reads the uptime and
 * trap OID from the first two varbinds. It then picks the enterprise and the generic and specific
 * codes, and copies the remaining varbinds except Counter64 ones.
 */
package com.fenbetix.snmp;

import java.util.Hashtable;

public class V2TrapPdu extends TrapV2Pdu
{
    /**
     * Shared by all instances; each constructor puts the same six keys again, replacing their
     * values, so the table keeps six entries with codes 0 to 5.
     */
    static Hashtable trapCodes = new Hashtable();

    V2TrapPdu()
    {
        trapCodes.put(COLD_START_TRAP_OID, new Integer(0));
        trapCodes.put(WARM_START_TRAP_OID, new Integer(1));
        trapCodes.put(LINK_DOWN_TRAP_OID, new Integer(2));
        trapCodes.put(LINK_UP_TRAP_OID, new Integer(3));
        trapCodes.put(AUTHENTICATION_FAILURE_TRAP_OID, new Integer(4));
        trapCodes.put(EGPNEIGHBOR_LOSS_OID, new Integer(5));
        version = SnmpConstants.SNMPV2;
        setCommand(SnmpConstants.V2TRAP);
    }

    public V2TrapPdu(long timeStamp, Oid trapOid, VarBind[] varBinds)
    {
        super(timeStamp, trapOid, varBinds);
        trapCodes.put(COLD_START_TRAP_OID, new Integer(0));
        trapCodes.put(WARM_START_TRAP_OID, new Integer(1));
        trapCodes.put(LINK_DOWN_TRAP_OID, new Integer(2));
        trapCodes.put(LINK_UP_TRAP_OID, new Integer(3));
        trapCodes.put(AUTHENTICATION_FAILURE_TRAP_OID, new Integer(4));
        trapCodes.put(EGPNEIGHBOR_LOSS_OID, new Integer(5));
        setCommand(SnmpConstants.V2TRAP);
    }

    public V2TrapPdu(long timeStamp, Oid trapOid)
    {
        this(timeStamp, trapOid, null);
    }

    public V2TrapPdu(V2TrapPdu that)
    {
        super(that);
        trapCodes.put(COLD_START_TRAP_OID, new Integer(0));
        trapCodes.put(WARM_START_TRAP_OID, new Integer(1));
        trapCodes.put(LINK_DOWN_TRAP_OID, new Integer(2));
        trapCodes.put(LINK_UP_TRAP_OID, new Integer(3));
        trapCodes.put(AUTHENTICATION_FAILURE_TRAP_OID, new Integer(4));
        trapCodes.put(EGPNEIGHBOR_LOSS_OID, new Integer(5));
    }

    public int getType()
    {
        // BER tag of the SNMPv2-Trap PDU
        return SnmpConstants.V2TRAP;
    }

    public String getTypeString()
    {
        return "V2Trap";
    }

    static final Oid SNMP_TRAPS_OID = new Oid(".1.3.6.1.6.3.1.1.5");

    
    /**
     * Uses this PDU's own IP address as the v1 agent address.
     */
    public TrapV1Pdu toV1Trap()
    {
        String remoteIp = getIpAddress();
        return toV1Trap(remoteIp);
    }
    
    /**
     * Assumes varbind 0 holds a SnmpTimeTicks and varbind 1 the trap Oid; other layouts fail the
     * casts with ClassCastException.
     */
    public TrapV1Pdu toV1Trap(String remoteIp)
    {
        TrapV1Pdu v1Trap = null;
        VarBind[] vbs = getObjects();
        boolean[] toIgnore = new boolean[vbs.length];

        Oid trapOid = (Oid)varBinds.get(1).getValue();

        Integer genericTrapCode = (Integer)trapCodes.get(trapOid);
        int v1SpecificCode = 0;
        // Example: trap OID .1.3.6.1.4.1.9999.0.5 has 0 before its last sub-id, giving enterprise
        // .1.3.6.1.4.1.9999 and specific code 5, while .1.3.6.1.4.1.9999.7 gives the same
        // enterprise with code 7.
        if (genericTrapCode == null)
        {
            //generic trap code for enterprise specific trap is always 6
            //the specific-code field uses the last sub-id of the trapOid field of the v2 trap.
            if (trapOid.get(trapOid.getLength() - 2) == 0)
            {
                v1Trap = new TrapV1Pdu(trapOid.suboid(0,
                        trapOid.getLength() - 2));
            } else
            {
                v1Trap = new TrapV1Pdu(trapOid.suboid(0,
                        trapOid.getLength() - 1));
            }
            v1SpecificCode = (int)trapOid.get(trapOid.getLength() - 1);
        }
        
        // get enterprise Oid and mark the objects left out of the v1 trap
        for (int i = 0; i < vbs.length; i++)
        {
            if(Oid.flag!=0)
              break;
            // The snmpTrapEnterprise varbind becomes the enterprise and is dropped only while none
            // is known; when the trap OID already supplied one, that varbind is copied.
            if (v1Trap == null)
            {
                if (vbs[i].getName().equals(SNMP_TRAP_ENTERPRISE_OID))
                {
                    v1Trap = new TrapV1Pdu((Oid)vbs[i].getValue());
                    toIgnore[i] = true;
                    continue;
                }
            }
            
            SnmpValue value = vbs[i].getValue();
            // Counter64 values are left out
            if (value.getType() == SnmpValue.COUNTER64)
            {
                toIgnore[i] = true;
            }
          }
        // if we do not find an enterprise value set it to snmpTraps
        if (v1Trap == null)
        {
            v1Trap = new TrapV1Pdu(SNMP_TRAPS_OID);
        }

        // now add all values not marked to ignore
        for (int i = 0; i < vbs.length; i++)
        {
            if (!toIgnore[i])
            {
                v1Trap.addVarBind(vbs[i]);
            }
          }

        v1Trap.setTimestamp(((SnmpTimeTicks)varBinds.get(0).getValue())
                .getValue());

        v1Trap.setIpAddress(remoteIp);

        // Enterprise-specific traps get generic 6 plus the specific code; standard ones get only
        // their table code.
        if (genericTrapCode == null)
        {
            v1Trap.setSpecific(v1SpecificCode);
            v1Trap.setGeneric(6);
        }
        else
        {
            v1Trap.setGeneric(genericTrapCode.intValue());
        }
        v1Trap.setCommunity(getCommunity());

        return v1Trap;
    }

    /**
     * The copy constructor also refills trapCodes.
     */
    public SnmpValue copy()
    {
        return new V2TrapPdu(this);
    }
}
