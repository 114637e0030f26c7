package com.fenbetix.snmp;

import com.fenbetix.util.ErrorLogger;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.Vector;

/**
 * Receives traps on a UDP port: v1 traps (TrapV1Pdu), v2c traps and informs (TrapV2Pdu, version
 * 1) and v3 traps and informs (TrapV2Pdu, version 3) of the users added with addV3Params. Informs
 * are answered with a response. Every listener gets each trap.
 */
public class TrapReceiver {
    static final Oid USM_STATS_UNKNOWN_ENGINE_IDS = new Oid(".1.3.6.1.6.3.15.1.1.4.0");

    DatagramSocket socket;
    Vector listeners = new Vector();
    EngineRegistry registry = new EngineRegistry();
    /**
     * This receiver's own engine, authoritative for v3 informs.
     */
    SnmpEngineInfo engine;
    int unknownEngineIds;
    boolean closed;

    /**
     * @throws java.net.BindException if the port is in use
     */
    public TrapReceiver(int port) throws IOException {
        socket = new DatagramSocket(port);
        engine = new SnmpEngineInfo(new byte[0]);
        engine.setEngineBoots(1);
        engine.setEngineTime(0);
    }

    public void addListener(TrapListener listener) {
        listeners.add(listener);
    }

    /**
     * A v3 user whose traps are accepted. engineID is the sending engine's ID; an empty one serves
     * every sender. privPassword is used with DES.
     */
    public void addV3Params(String userName, String authProtocol, String authPassword, String privPassword,
            byte[] engineID) {
        registry.addUser(new UsmUser(userName, authProtocol, authPassword, privPassword,
                engineID == null ? new byte[0] : engineID));
    }

    /**
     * The same with the privacy protocol, SnmpConstants.DES or AES.
     */
    public void addV3Params(String userName, String authProtocol, String authPassword, int privProtocol,
            String privPassword, byte[] engineID) {
        registry.addUser(new UsmUser(userName, authProtocol, authPassword, privProtocol, privPassword,
                engineID == null ? new byte[0] : engineID));
    }

    /**
     * This receiver's engine ID, which v3 inform senders discover.
     */
    public void setEngineID(byte[] engineID) {
        engine.setEngineID(engineID);
    }

    /**
     * Receives and hands on traps until close() is called; then returns normally.
     */
    public void waitForTrap() throws IOException {
        byte[] buf = new byte[65536];
        DatagramPacket in = new DatagramPacket(buf, buf.length);
        while (!closed) {
            in.setLength(buf.length);
            try {
                socket.receive(in);
            } catch (SocketException ex) {
                if (closed) {
                    return;
                }
                throw ex;
            }
            try {
                SnmpPduBase trap = decode(in);
                if (trap != null) {
                    trap.sourceAddress = in.getAddress().getHostAddress();
                    for (int i = 0; i < listeners.size(); i++) {
                        ((TrapListener) listeners.get(i)).handleMsg(this, (SnmpObject) trap);
                    }
                }
            } catch (SnmpException ex) {
                ErrorLogger.debug("Dropped a datagram from " + in.getAddress().getHostAddress() + ": "
                        + ex.getMessage());
            }
        }
    }

    public void close() {
        closed = true;
        socket.close();
    }

    /**
     * The trap in a datagram (answering informs and v3 discovery), or null for anything else.
     */
    SnmpPduBase decode(DatagramPacket in) throws SnmpException {
        byte[] data = in.getData();
        int off = in.getOffset();
        int len = in.getLength();
        int version = SnmpDecoder.peekVersion(data, off, len);
        if (version == SnmpConstants.SNMPV3) {
            return decodeV3(in);
        }
        SnmpPduBase pdu = SnmpDecoder.decodeCommunityMessage(data, off, len);
        if (pdu instanceof TrapV1Pdu) {
            return pdu;
        }
        ScopedPdu sp = (ScopedPdu) pdu;
        if (!(sp instanceof TrapV2Pdu)) {
            return null;
        }
        if (sp.getType() == SnmpConstants.INFORM) {
            ScopedPdu resp = response(sp);
            SnmpEncoder enc = new SnmpEncoder();
            enc.encodeScoped(resp, sp.getVersion(), sp.getCommunity(), sp.getCommunity());
            send(enc.getBytes(), in);
        }
        return sp;
    }

    SnmpPduBase decodeV3(DatagramPacket in) throws SnmpException {
        MessageEncoder m = MessageEncoder.decode(in.getData(), in.getOffset(), in.getLength(), registry, null);
        ScopedPdu sp = m.pdu;
        boolean inform = sp.getType() == SnmpConstants.INFORM;
        if (inform || (sp.getType() == SnmpConstants.GET && (m.flags & MessageEncoder.FLAG_REPORTABLE) != 0)) {
            // this engine is authoritative: a sender that does not know it learns it from a report
            if (engine.getEngineID() != null && engine.getEngineID().length > 0
                    && !EngineRegistry.sameId(m.engineId, engine.getEngineID())) {
                ScopedPdu report = new ScopedPdu(SnmpConstants.REPORT);
                report.setRequestId(sp.getRequestId());
                report.addVarBind(new VarBind(new Oid(USM_STATS_UNKNOWN_ENGINE_IDS), new Counter32(++unknownEngineIds)));
                MessageEncoder r = new MessageEncoder(report);
                r.msgId = m.msgId;
                r.userName = m.userName;
                r.encode(engine, null, null);
                send(r.getResult(), in);
                return null;
            }
            if (!inform) {
                return null;
            }
            ScopedPdu resp = response(sp);
            resp.setContextEngineID(sp.getContextEngineID());
            resp.setContextName(sp.getContextName());
            MessageEncoder r = new MessageEncoder(resp);
            r.msgId = m.msgId;
            UsmUser u = (m.flags & MessageEncoder.FLAG_AUTH) != 0 ? registry.findUser(m.userName, m.engineId) : null;
            if (u == null) {
                r.userName = m.userName;
            }
            r.encode(engine, null, u);
            send(r.getResult(), in);
        } else if (sp.getType() != SnmpConstants.V2TRAP) {
            return null;
        }
        return sp;
    }

    /**
     * The response to an inform: the same request ID and bindings.
     */
    static ScopedPdu response(ScopedPdu inform) {
        ScopedPdu resp = new ScopedPdu(SnmpConstants.RESPONSE);
        resp.setRequestId(inform.getRequestId());
        resp.addVarBinds(inform.getVarBinds());
        return resp;
    }

    private void send(byte[] data, DatagramPacket to) {
        try {
            socket.send(new DatagramPacket(data, data.length, to.getAddress(), to.getPort()));
        } catch (IOException ex) {
            ErrorLogger.error(ex);
        }
    }
}
