/*
 * Shared numeric and string codes for PDU types, protocol versions, ports, security models, and
 * authentication and privacy protocols.
 */
package com.fenbetix.snmp;

import java.io.Serializable;

public abstract interface SnmpConstants
        extends Serializable {
    /**
     * PDU type codes, matched against SnmpValue.getType() when traps are filtered.
     */
    public static final int GET = -96;
    public static final int GET_NEXT = -95;
    public static final int RESPONSE = -94;
    public static final int SET = -93;
    public static final int V1TRAP = -92;
    public static final int GET_BULK = -91;
    public static final int INFORM = -90;
    public static final int V2TRAP = -89;
    public static final int REPORT = -88;
    public static final int SNMPV1 = 0;
    public static final int SNMPV2 = 1;
    public static final int SNMPV3 = 3;
    public static final int DEFAULT_SNMP_MANAGER_PORT = 162;
    public static final int DEFAULT_SNMP_AGENT_PORT = 161;
    public static final int V1_SECURITY_MODEL = 1;
    public static final int V2C_SECURITY_MODEL = 2;
    public static final int USM_SECURITY_MODEL = 3;
    /**
     * UsmUser.localizeKey maps these names to the MD5 and SHA-1 digests and rejects any other
     * name.
     */
    public static final String SHA = "HMAC-SHA-1";
    public static final String MD5 = "HMAC-MD5";
    /**
     * Privacy protocol codes; DES is UsmUser's default.
     */
    public static final int DES = 0;
    public static final int AES = 1;
}
