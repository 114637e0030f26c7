package com.fenbetix.snmp;

/**
 * The PDU of SNMP v1, v2c and v3 requests and responses (and the base of v2 traps). For v3 it also
 * carries the scoped-PDU fields (context engine ID and name).
 */
public class ScopedPdu extends SnmpPduBase implements SnmpValue {
    int command = SnmpConstants.GET;
    int requestId;
    /**
     * error-status, or non-repeaters in a GETBULK.
     */
    int errorStatus;
    /**
     * error-index, or max-repetitions in a GETBULK.
     */
    int errorIndex;
    /**
     * 0 = v1, 1 = v2c, 3 = v3.
     */
    int version = SnmpConstants.SNMPV2;
    byte[] contextEngineID = new byte[0];
    String contextName = "";
    public int securityLevel;
    boolean more = true;
    boolean v3AuthFailed;

    public ScopedPdu() {
    }

    public ScopedPdu(int command) {
        this.command = command;
    }

    public ScopedPdu(ScopedPdu pdu) {
        super(pdu);
        command = pdu.command;
        requestId = pdu.requestId;
        errorStatus = pdu.errorStatus;
        errorIndex = pdu.errorIndex;
        version = pdu.version;
        contextEngineID = pdu.contextEngineID;
        contextName = pdu.contextName;
        securityLevel = pdu.securityLevel;
        more = pdu.more;
        v3AuthFailed = pdu.v3AuthFailed;
    }

    public void setCommand(int command) {
        this.command = command;
    }

    public int getRequestId() {
        return requestId;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    /**
     * 0 when the agent reported no error.
     */
    public int getErrorStatus() {
        return errorStatus;
    }

    public int getErrorIndex() {
        return errorIndex;
    }

    public String getErrorString() {
        return SnmpError.getString(errorStatus);
    }

    /**
     * True when a v3 exchange ended in a usmStats report (unknown user, wrong digest, unsupported
     * level, decryption error) instead of a response.
     */
    public boolean isSnmpV3AuthenticationFailed() {
        return v3AuthFailed;
    }

    /**
     * In a walk or subtree: false once the walk is over (the reply is then only a marker).
     */
    public boolean hasMore() {
        return more;
    }

    public int getVersion() {
        return version;
    }

    public String getIpAddress() {
        return sourceAddress;
    }

    public byte[] getContextEngineID() {
        return contextEngineID;
    }

    public void setContextEngineID(byte[] contextEngineID) {
        this.contextEngineID = contextEngineID == null ? new byte[0] : contextEngineID;
    }

    public String getContextName() {
        return contextName;
    }

    public void setContextName(String contextName) {
        this.contextName = contextName == null ? "" : contextName;
    }

    public int getType() {
        return command;
    }

    public String getTypeString() {
        switch (command) {
            case SnmpConstants.GET:
                return "Get";
            case SnmpConstants.GET_NEXT:
                return "GetNext";
            case SnmpConstants.RESPONSE:
                return "Response";
            case SnmpConstants.SET:
                return "Set";
            case SnmpConstants.GET_BULK:
                return "GetBulk";
            case SnmpConstants.INFORM:
                return "Inform";
            case SnmpConstants.V2TRAP:
                return "V2Trap";
            case SnmpConstants.REPORT:
                return "Report";
            default:
                return "PDU";
        }
    }

    public SnmpValue copy() {
        return new ScopedPdu(this);
    }

    public int encode(SnmpEncoder encoder) throws SnmpException {
        return encoder.encode(this);
    }

    public String toString() {
        StringBuffer sb = new StringBuffer(getTypeString());
        sb.append(" requestId=").append(requestId);
        if (errorStatus != 0) {
            sb.append(" error=").append(getErrorString()).append(" index=").append(errorIndex);
        }
        appendVarBinds(sb);
        return sb.toString();
    }
}
