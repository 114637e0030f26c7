package com.fenbetix.snmp;

/**
 * A MIB value is represented as a SnmpValue object.
 */
public interface SnmpValue extends java.io.Serializable, com.fenbetix.snmp.SnmpObject
{
    /**
     * Several tags share a number: BITS with OCTETSTRING, GAUGE32 with UNSIGNED32, and the three
     * 0x30 tags. A type number alone cannot tell these apart.
     */
    int INTEGER = 0x02;
    int BITSTRING = 0x03;
    int OCTETSTRING = 0x04;
    int BITS = 0x04;
    int NULL = 0x05;
    int OID = 0x06;
    int IPADDRESS = 0x40;
    int COUNTER32 = 0x41;
    int GAUGE32 = 0x42;
    int UNSIGNED32 = 0x42;
    int TIMETICKS = 0x43;
    int OPAQUE = 0x44;
    int COUNTER64 = 0x46;

    int PDU = 0x0140;

    int NO_SUCH_OBJECT = 0x80;
    /**
     * Shared instances for the three SNMP exception values.
     */
    SnmpValue NO_SUCH_OBJECT_OBJECT = new SnmpNoSuchObject();
    int NO_SUCH_INSTANCE = 0x81;
    SnmpValue NO_SUCH_INSTANCE_OBJECT = new SnmpNoSuchInstance();
    int END_OF_MIB_VIEW = 0x82;
    SnmpValue END_OF_MIB_VIEW_OBJECT = new EndOfMibView();
    int SEQUENCE = 0x30;
    int SEQUENCEOF = 0x30;
    int VARBIND = 0x30;

    SnmpValue copy();

    /**
     * Get type of this MIB value.
     * @return type of value.
     */
    int getType();

    /**
     * Get symbolic MIB type representation of this MIB value.
     * @return type name of this value
     */
    String getTypeString();
    int encode(SnmpEncoder encoder) throws SnmpException;
    boolean equals(Object o);
    int hashCode();
}
