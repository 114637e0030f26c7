/*
 * Sends SNMP traps over UDP through static methods that share one default socket, a registry of
 * engines, one local engine record and a table of USM users keyed by host and port. The v1 path
 * encodes a TrapV1Pdu directly with a community string. The other path builds the message in
 * buildMessage, as v2c with a community when no user is found for the target, or as v3 with that
 * user and the shared engine, and sendMessage sends it. addV3Params must run before a secure send
 * can find a user for the target.
 */
package com.fenbetix.snmp;

import com.fenbetix.net.transport.PacketBuffer;
import com.fenbetix.util.ErrorLogger;
import com.fenbetix.util.SnmpTarget;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Hashtable;

public class TrapSender {
    /**
     * Registry that is searched by user name and engine ID and passed to the v3 encoder.
     */
    static EngineRegistry engines = new EngineRegistry();
    /**
     * Maps host:port strings built by trapKey to the UsmUser for that target.
     */
    static Hashtable users = new Hashtable();
    /**
     * The single local engine record, created lazily by addV3Params or setSnmpEngine and passed to
     * every v3 encode.
     */
    static SnmpEngineInfo engine;
    /**
     * Used whenever a caller passes a null socket or none at all.
     */
    static DatagramSocket socket;

    static {
        try {
            socket = new DatagramSocket();
        } catch (Exception ex) {
        }
    }

    private TrapSender() {
    }

    public static void sendTrap(String host, int port, TrapParams params, boolean secure)
            throws SnmpException, UnknownHostException {
        sendTrap(host, port, params, secure, "PUBLIC");
    }

    public static void sendTrap(String host, int port, TrapParams params, boolean secure, String community)
            throws SnmpException, UnknownHostException {
        sendTrap(host, port, params, secure, community, socket);
    }

    public static void sendTrap(String host, int port, TrapParams params, boolean secure, String community, DatagramSocket outSocket)
            throws SnmpException, UnknownHostException {
        if (outSocket == null) {
            outSocket = socket;
        }
        UsmUser user = null;
        // A secure send looks up the user for host:port. If none is registered, user stays null
        // and the trap goes out as v2c with the community.
        if (secure) {
            params.securityLevel = SnmpConstants.USM_SECURITY_MODEL;
            user = (UsmUser) users.get(trapKey(host, port));
        }
        sendMessage(host, port, params, user, community, outSocket);
    }

    public static void sendTrap(String host, int port, TrapV1Pdu trap)
            throws SnmpException, UnknownHostException {
        sendTrap(trap, host, port, "PUBLIC");
    }

    public static void sendTrap(TrapV1Pdu trap, String host, int port, String community)
            throws SnmpException, UnknownHostException {
        sendTrap(trap, host, port, community, null);
    }

    public static void sendTrap(TrapV1Pdu trap, String host, int port, String community, DatagramSocket outSocket)
            throws SnmpException, UnknownHostException {
        if (outSocket == null) {
            outSocket = socket;
        }
        // The v1 trap is encoded with the community and sent on its own, without the engine or
        // user tables.
        SnmpEncoder bbuf = new SnmpEncoder();
        bbuf.reset();
        bbuf.encodeTrap(trap, community);
        byte[] b = bbuf.getBytes();
        int len = bbuf.getLength();
        DatagramPacket pkt = new DatagramPacket(b, len);
        pkt.setAddress(InetAddress.getByName(host));
        pkt.setPort(port);
        try {
            // The byte dump is written only when the logger's level value is 0.
            if (ErrorLogger.getLevelInt() == 0) {
                ErrorLogger.debug("SEND SNMPv1 trap data length = " + len + ", to " + host + ":" + port);
                ErrorLogger.hexDump(b, 0, len);
            }
            outSocket.send(pkt);
        } catch (UnknownHostException e) {
            throw e;
        } catch (IOException ex) {
            ErrorLogger.error(ex);
        }
    }

    public static synchronized void addV3Params(String userName, String authProtocol, String authPassword, String privPassword, byte[] engineID, String host, int port) {
        // Privacy protocol 0 is SnmpConstants.DES.
        addV3Params(userName, authProtocol, authPassword, 0, privPassword, engineID, host, port);
    }

    public static synchronized void addV3Params(String userName, String authProtocol, String authPassword, int privProtocol, String privPassword, byte[] engineID, String host, int port) {
        addV3Params(userName, authProtocol, authPassword, privProtocol, privPassword, engineID, "", host, port);
    }

    /**
     * Runs under the class lock, so concurrent calls to this method do not interleave their
     * updates to the tables and the engine.
     */
    public static synchronized void addV3Params(String userName, String authProtocol, String authPassword, int privProtocol, String privPassword, byte[] engineID, String contextName, String host, int port) {
        SnmpInitializer.init();
        // An existing user for this name and engine ID gets its protocols and passwords updated in
        // the registry and keeps its context name. A new user gets the context name and is
        // registered. Either way, the shared engine takes this engine ID and host:port is mapped
        // to the user.
        UsmUser user = engines.findUser(userName, engineID);
        if (user != null) {
            engines.updateUser(user, authProtocol, authPassword, privProtocol, privPassword);
            engine.setEngineID(engineID);
            users.put(trapKey(host, port), user);
        } else {
            user = new UsmUser(userName, authProtocol, authPassword, privProtocol, privPassword, engineID);
            user.setContextName(contextName);
            engines.addUser(user);
            // The engine is created here only once, with host localhost and port 0.
            if (engine == null) {
                engine = new SnmpEngineInfo("localhost", 0, engineID);
                engines.addEngine(engine);
            }
            engine.setEngineID(engineID);
            users.put(trapKey(host, port), user);
        }
    }

    /**
     * A null host becomes localhost. The single engine is created if needed, and its host, engine
     * ID, time and boots are then overwritten, so the last call wins.
     */
    public static synchronized void setSnmpEngine(String agentHost, byte[] agentEngineID, int agentTime, int agentBoots) {
        if (agentHost == null) {
            agentHost = "localhost";
        }
        if (engine == null) {
            engine = new SnmpEngineInfo(agentHost, 0, agentEngineID);
            engines.addEngine(engine);
        }
        engine.setHost(agentHost);
        engine.setEngineID(agentEngineID);
        engine.setEngineTime(agentTime);
        engine.setEngineBoots(agentBoots);
    }

    private static String trapKey(String host, int port) {
        return host + ":" + port;
    }

    static PacketBuffer buildMessage(String host, int port, ScopedPdu pdu, UsmUser user, String community)
            throws SnmpException {
        MessageEncoder msgEncoder = null;
        byte[] data = null;
        int len = 0;
        // The community serves as both the read and the write community of the target.
        SnmpTarget target = new SnmpTarget(host, port, community, community);
        if (user == null) {
            SnmpEncoder enc = new SnmpEncoder();
            enc.encodeScoped(pdu, SnmpConstants.SNMPV2, target.getReadCommunity(), target.getWriteCommunity());
            data = enc.getBytes();
            len = enc.getLength();
        } else {
            // A v3 message carries the user's engine ID and context name as the PDU's context.
            pdu.setContextEngineID(user.getEngineID());
            pdu.setContextName(user.getContextName());
            msgEncoder = new MessageEncoder(pdu);
            len = msgEncoder.encode(engine, engines, user);
            data = msgEncoder.getResult();
        }
        return new PacketBuffer(data, len);
    }

    static void sendMessage(String host, int port, ScopedPdu pdu, UsmUser user, String community, DatagramSocket outSocket)
            throws SnmpException, UnknownHostException {
        try {
            PacketBuffer buffer = null;
            buffer = buildMessage(host, port, pdu, user, community);
            DatagramPacket pkt = new DatagramPacket(buffer.getData(), buffer.getLength());
            pkt.setAddress(InetAddress.getByName(host));
            pkt.setPort(port);
            if (ErrorLogger.getLevelInt() == 0) {
                ErrorLogger.debug("SEND v2c/v3 trap data length = " + buffer.getLength() + ", to " + host + ":" + port);
                ErrorLogger.hexDump(buffer.getData(), 0, buffer.getLength());
            }
            outSocket.send(pkt);
        } catch (UnknownHostException e) {
            throw e;
        } catch (IOException ex) {
            ErrorLogger.error(ex);
        }
    }
}
