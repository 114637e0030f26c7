package com.fenbetix.snmp;

import com.fenbetix.util.MibNode;

import java.util.Map;

/**
 * Conversions between SNMP type names (the simulator's valueType strings, the SET dialog's labels
 * and MIB syntax names), type tags and values.
 */
public class SnmpTypeUtil {
    private SnmpTypeUtil() {
    }

    /**
     * The tag of a type name, ignoring case, blanks and dashes: e.g. "OctetString", "Octet String",
     * "DisplayString", "Integer32", "OID", "Gauge", "32-bit Counter", "Ip Address", "TimeTicks",
     * "64-bit Counter", "Unsigned Integer", "BITS", "Opaque". Null or an unknown name gives
     * OCTETSTRING.
     */
    public static int getType(String typeName) {
        if (typeName == null) {
            return SnmpValue.OCTETSTRING;
        }
        String t = normalize(typeName);
        if (t.equals("integer") || t.equals("integer32") || t.equals("int")) {
            return SnmpValue.INTEGER;
        }
        if (t.equals("oid") || t.equals("objectidentifier")) {
            return SnmpValue.OID;
        }
        if (t.equals("ipaddress")) {
            return SnmpValue.IPADDRESS;
        }
        if (t.equals("counter") || t.equals("counter32") || t.equals("32bitcounter")) {
            return SnmpValue.COUNTER32;
        }
        if (t.equals("gauge") || t.equals("gauge32") || t.equals("unsigned32") || t.equals("unsignedinteger")
                || t.equals("unsignedinteger32")) {
            return SnmpValue.GAUGE32;
        }
        if (t.equals("timeticks")) {
            return SnmpValue.TIMETICKS;
        }
        if (t.equals("opaque")) {
            return SnmpValue.OPAQUE;
        }
        if (t.equals("counter64") || t.equals("64bitcounter")) {
            return SnmpValue.COUNTER64;
        }
        if (t.equals("null")) {
            return SnmpValue.NULL;
        }
        return SnmpValue.OCTETSTRING;
    }

    private static String normalize(String typeName) {
        StringBuffer sb = new StringBuffer();
        String s = typeName.toLowerCase();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != ' ' && c != '-' && c != '_') {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * The name getType reads back to the same tag.
     */
    public static String getTypeString(int type) {
        switch (type) {
            case SnmpValue.INTEGER:
                return "Integer";
            case SnmpValue.OID:
                return "OID";
            case SnmpValue.IPADDRESS:
                return "IpAddress";
            case SnmpValue.COUNTER32:
                return "Counter32";
            case SnmpValue.GAUGE32:
                return "Gauge32";
            case SnmpValue.TIMETICKS:
                return "TimeTicks";
            case SnmpValue.OPAQUE:
                return "Opaque";
            case SnmpValue.COUNTER64:
                return "Counter64";
            case SnmpValue.NULL:
                return "Null";
            default:
                return "OctetString";
        }
    }

    /**
     * The type name for a MIB node syntax code (util.MibNode.SYN_*).
     */
    public static String getTypeStringFromSyntax(byte realSyntaxType) {
        switch (realSyntaxType) {
            case MibNode.SYN_OID:
                return "OID";
            case MibNode.SYN_INTEGER:
                return "Integer";
            case MibNode.SYN_UNSIGNED:
                return "Unsigned32";
            case MibNode.SYN_GAUGE:
                return "Gauge32";
            case MibNode.SYN_COUNTER:
                return "Counter32";
            case MibNode.SYN_COUNTER64:
                return "Counter64";
            case MibNode.SYN_TIMETICKS:
                return "TimeTicks";
            case MibNode.SYN_IPADDRESS:
                return "IpAddress";
            case MibNode.SYN_OPAQUE:
                return "Opaque";
            default:
                return "OctetString";
        }
    }

    /**
     * A value of the named type from its text. "Unsigned Integer" (and Unsigned32) give an
     * UnsignedInteger32, the other names go by their tag.
     *
     * @throws IllegalArgumentException (or NumberFormatException) if the text does not fit the type
     */
    public static SnmpValue convertToSnmpDataType(String type, String value) {
        if (type != null) {
            String t = normalize(type);
            if (t.equals("unsignedinteger") || t.equals("unsigned32") || t.equals("unsignedinteger32")) {
                return new UnsignedInteger32(value.trim());
            }
        }
        return convertToSnmpDataType(getType(type), value);
    }

    public static SnmpValue convertToSnmpDataType(int type, String value) {
        switch (type) {
            case SnmpValue.INTEGER:
                return new IntegerValue(value);
            case SnmpValue.OID:
                return new Oid(value);
            case SnmpValue.IPADDRESS:
                return new IpAddress(value);
            case SnmpValue.COUNTER32:
                return new Counter32(value.trim());
            case SnmpValue.GAUGE32:
                return new SnmpGauge32(value.trim());
            case SnmpValue.TIMETICKS:
                return new SnmpTimeTicks(value.trim());
            case SnmpValue.OPAQUE:
                return new OpaqueValue(OctetStringValue.getBytes(value));
            case SnmpValue.COUNTER64:
                return new Counter64(value.trim());
            case SnmpValue.NULL:
                return new NullValue();
            default:
                return new OctetStringValue(OctetStringValue.getBytes(value));
        }
    }

    /**
     * The trap a simulator &lt;Trap&gt; element describes: a v2 trap when it names a snmpTrapOID,
     * otherwise a v1 trap from generic/specific (enterprise defaults to sysObjectId).
     */
    public static SnmpValue createTrapObject(Map attrs, Oid sysObjectId, long sysUpTime) {
        String trapOid = (String) attrs.get("snmpTrapOID");
        if (trapOid != null && trapOid.trim().length() > 0) {
            return new TrapV2Pdu(sysUpTime, new Oid(trapOid), null);
        }
        String enterprise = (String) attrs.get("enterprise");
        Oid ent = enterprise != null && enterprise.trim().length() > 0 ? new Oid(enterprise)
                : (sysObjectId == null ? new Oid() : new Oid(sysObjectId));
        TrapV1Pdu trap = new TrapV1Pdu(ent);
        String generic = (String) attrs.get("generic");
        String specific = (String) attrs.get("specific");
        trap.setGeneric(generic == null ? 6 : Integer.parseInt(generic.trim()));
        trap.setSpecific(specific == null ? 0 : Integer.parseInt(specific.trim()));
        trap.setTimestamp(sysUpTime);
        return trap;
    }
}
