/*
 * Carries the fields of an SNMPv1 trap on top of the bindings kept by SnmpPduBase. TrapReceiver
 * passes it to listeners as decoded, and SnmpTypeUtil.createTrapObject builds one with setGeneric,
 * setSpecific and setTimestamp. The version and type it reports are fixed (SNMPV1, V1TRAP), and
 * encoding is handed back to the SnmpEncoder overload for this class.
 */
package com.fenbetix.snmp;

/**
 * An SNMPv1 Trap-PDU: enterprise, agent address, generic and specific code, timestamp and
 * bindings.
 */
public class TrapV1Pdu extends SnmpPduBase implements SnmpValue {
    /**
     * Indexed by the generic code, so code 6, which createTrapObject uses when no generic is
     * given, reads as enterpriseSpecific.
     */
    public static final String[] GENERIC_NAMES = {
        "coldStart", "warmStart", "linkDown", "linkUp", "authenticationFailure", "egpNeighborLoss",
        "enterpriseSpecific"
    };

    Oid enterprise;
    String ipAddress = "0.0.0.0";
    int generic;
    int specific;
    long timestamp;

    public TrapV1Pdu(Oid enterprise) {
        this.enterprise = enterprise;
    }

    public TrapV1Pdu(TrapV1Pdu pdu) {
        super(pdu);
        enterprise = new Oid(pdu.enterprise);
        ipAddress = pdu.ipAddress;
        generic = pdu.generic;
        specific = pdu.specific;
        timestamp = pdu.timestamp;
    }

    public Oid getEnterprise() {
        return enterprise;
    }

    public int getGeneric() {
        return generic;
    }

    public void setGeneric(int generic) {
        this.generic = generic;
    }

    /**
     * The name of the generic code, or null for a code outside 0..6.
     */
    public String getGenericString() {
        // Guards the array index: a code of -1 or 7 yields null instead of an
        // ArrayIndexOutOfBoundsException.
        if (generic < 0 || generic >= GENERIC_NAMES.length) {
            return null;
        }
        return GENERIC_NAMES[generic];
    }

    public int getSpecific() {
        return specific;
    }

    public void setSpecific(int specific) {
        this.specific = specific;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getTimestampString() {
        // Formatted by the same helper TrapV2Pdu uses for sysUpTime, so v1 and v2 times read
        // alike.
        return SnmpTimeTicks.getTimeString(timestamp);
    }

    /**
     * The agent-addr field.
     */
    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public int getVersion() {
        return SnmpConstants.SNMPV1;
    }

    public int getType() {
        return SnmpConstants.V1TRAP;
    }

    public String getTypeString() {
        return "V1Trap";
    }

    public SnmpValue copy() {
        return new TrapV1Pdu(this);
    }

    public int encode(SnmpEncoder encoder) throws SnmpException {
        // The call resolves to the encoder's TrapV1Pdu overload, and its return value is passed
        // back unchanged.
        return encoder.encode(this);
    }

    public String toString() {
        StringBuffer sb = new StringBuffer("V1Trap enterprise=").append(enterprise);
        sb.append(" agent=").append(ipAddress).append(" generic=").append(generic);
        sb.append(" specific=").append(specific).append(" timestamp=").append(timestamp);
        appendVarBinds(sb);
        return sb.toString();
    }
}
