/*
 * Builds and reads SNMPv2 traps whose bindings follow a fixed order: sysUpTime.0 first, then
 * snmpTrapOID.0, then the trap's own objects. The three-argument constructor adds them in that
 * order, and the getters read binding 0 and binding 1 by position. A missing or wrongly typed
 * binding gives null or 0 instead of an exception. TrapParams and SnmpTypeUtil.createTrapObject
 * build on this constructor.
 */
package com.fenbetix.snmp;

/**
 * An SNMPv2-Trap or InformRequest PDU. Binding 0 is sysUpTime.0, binding 1 is snmpTrapOID.0, the
 * rest are the trap's objects.
 */
public class TrapV2Pdu extends ScopedPdu {
    /**
     * The first two constants name bindings 0 and 1; the standard trap OIDs below are values for
     * binding 1, not binding names.
     */
    public static final Oid SYS_UP_TIME_OID = new Oid(".1.3.6.1.2.1.1.3.0");
    public static final Oid SNMP_TRAP_OID = new Oid(".1.3.6.1.6.3.1.1.4.1.0");
    public static final Oid SNMP_TRAP_ENTERPRISE_OID = new Oid(".1.3.6.1.6.3.1.1.4.3.0");
    public static final Oid COLD_START_TRAP_OID = new Oid(".1.3.6.1.6.3.1.1.5.1");
    public static final Oid WARM_START_TRAP_OID = new Oid(".1.3.6.1.6.3.1.1.5.2");
    public static final Oid LINK_DOWN_TRAP_OID = new Oid(".1.3.6.1.6.3.1.1.5.3");
    public static final Oid LINK_UP_TRAP_OID = new Oid(".1.3.6.1.6.3.1.1.5.4");
    public static final Oid AUTHENTICATION_FAILURE_TRAP_OID = new Oid(".1.3.6.1.6.3.1.1.5.5");
    public static final Oid EGPNEIGHBOR_LOSS_OID = new Oid(".1.3.6.1.6.3.1.1.5.6");

    public TrapV2Pdu() {
        super(SnmpConstants.V2TRAP);
    }

    public TrapV2Pdu(long sysUpTime, Oid trapOid, VarBind[] objects) {
        super(SnmpConstants.V2TRAP);
        // Adding these two first is what lets getSysUpTime and getSnmpTrapOID read positions 0 and
        // 1.
        addVarBind(new VarBind(new Oid(SYS_UP_TIME_OID), new SnmpTimeTicks(sysUpTime)));
        addVarBind(new VarBind(new Oid(SNMP_TRAP_OID), trapOid));
        addVarBinds(objects);
    }

    public TrapV2Pdu(TrapV2Pdu pdu) {
        super(pdu);
    }

    /**
     * The value of binding 1, or null when the PDU has no OID there.
     */
    public Oid getSnmpTrapOID() {
        // Only the value's class is checked, not the binding's name.
        if (varBinds.size() < 2 || !(varBinds.get(1).getValue() instanceof Oid)) {
            return null;
        }
        return (Oid) varBinds.get(1).getValue();
    }

    /**
     * The TimeTicks of binding 0, or 0 when absent.
     */
    public long getSysUpTime() {
        // Any UnsignedInteger32 value at position 0 is accepted.
        if (varBinds.size() < 1 || !(varBinds.get(0).getValue() instanceof UnsignedInteger32)) {
            return 0;
        }
        return ((UnsignedInteger32) varBinds.get(0).getValue()).getValue();
    }

    public String getSysUpTimeString() {
        return SnmpTimeTicks.getTimeString(getSysUpTime());
    }

    /**
     * The bindings after sysUpTime.0 and snmpTrapOID.0.
     */
    public VarBind[] getObjects() {
        // With fewer than two bindings the count would go negative, so it is clamped: one binding
        // gives 0 objects, five give 3 (positions 2 to 4).
        int n = Math.max(varBinds.size() - 2, 0);
        VarBind[] r = new VarBind[n];
        for (int i = 0; i < n; i++) {
            r[i] = varBinds.get(i + 2);
        }
        return r;
    }

    public SnmpValue copy() {
        return new TrapV2Pdu(this);
    }
}
