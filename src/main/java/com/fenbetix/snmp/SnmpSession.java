package com.fenbetix.snmp;

import com.fenbetix.util.SnmpTarget;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Iterator;
import java.util.Random;
import java.util.TreeMap;
import java.util.Vector;

/**
 * A manager-side session with one agent over UDP: SNMP v1 (version 0), v2c (1) or v3 (3, USM).
 * Requests block until the response, or until the retries run out (SnmpTimeoutException). Error
 * responses are returned, not thrown. close() may be called from another thread, or from a
 * TrapListener during a walk; a request blocked at that moment ends with an SnmpException.
 */
public class SnmpSession {
    public static final int READY = 0;
    public static final int WAITING = 1;
    public static final int TIMED_OUT = 2;
    public static final int STOPPED = 3;
    static final String[] STATE_STRINGS = {"Ready", "Waiting", "Timed out", "Stopped"};

    static final Oid USM_STATS = new Oid(".1.3.6.1.6.3.15.1.1");
    static final int USM_NOT_IN_TIME_WINDOWS = 2;
    static final int USM_UNKNOWN_ENGINE_IDS = 4;

    static int nextRequestId = new Random().nextInt(0x3FFFFFFF);

    SnmpTarget target;
    InetAddress address;
    int port;
    String readCommunity;
    String writeCommunity;
    int version;
    int retries = 1;
    int timeout = 5000;
    DatagramSocket socket;
    int state = READY;
    byte[] receiveBuffer = new byte[65536];

    UsmUser user;
    SnmpEngineInfo engine;

    /**
     * @param version 0 = v1, 1 = v2c, 3 = v3
     */
    public SnmpSession(String host, int port, String readCommunity, String writeCommunity, int version)
            throws IOException {
        this.target = new SnmpTarget(host, port, readCommunity, writeCommunity);
        this.address = InetAddress.getByName(host);
        this.port = port;
        this.readCommunity = readCommunity;
        this.writeCommunity = writeCommunity;
        this.version = version;
        this.socket = new DatagramSocket();
    }

    /**
     * A v1 or v2c session with the target's address and communities (its version 1 or 2 is the
     * UI numbering).
     */
    public SnmpSession(SnmpTarget target) throws IOException {
        this(target.getHost(), target.getPort(), target.getReadCommunity(), target.getWriteCommunity(),
                target.getVersion() == 1 ? SnmpConstants.SNMPV1 : SnmpConstants.SNMPV2);
    }

    /**
     * All ciphers come from the JCE; turning it on prepares them at once (otherwise on first use).
     */
    public static void setToUseJCE(boolean use) {
        if (use) {
            SnmpInitializer.init();
        }
    }

    public void setRetries(int retries) {
        this.retries = Math.max(retries, 0);
    }

    public void setTimeout(int millis) {
        this.timeout = millis;
    }

    public SnmpTarget getTarget() {
        return target;
    }

    public int getState() {
        return state;
    }

    public String getStateString() {
        return STATE_STRINGS[state];
    }

    private synchronized void setState(int s) {
        if (state != STOPPED) {
            state = s;
        }
    }

    /**
     * Ends the session; a request blocked on another thread ends with an SnmpException.
     */
    public void close() {
        synchronized (this) {
            state = STOPPED;
        }
        socket.close();
    }

    public void setV3Params(String userName, String authProtocol, String authPassword, int privProtocol,
            String privPassword) {
        setV3Params(userName, authProtocol, authPassword, privProtocol, privPassword, "", new byte[0]);
    }

    /**
     * The USM user for a v3 session. An empty auth password means noAuthNoPriv, an empty privacy
     * password authNoPriv; an empty engine ID is discovered with the first request.
     */
    public void setV3Params(String userName, String authProtocol, String authPassword, int privProtocol,
            String privPassword, String contextName, byte[] engineID) {
        if (engineID == null) {
            engineID = new byte[0];
        }
        user = new UsmUser(userName, authProtocol, authPassword, privProtocol, privPassword, engineID);
        user.setContextName(contextName);
        engine = new SnmpEngineInfo(address.getHostAddress(), port, engineID);
    }

    public ScopedPdu snmpGetRequest(String oid) throws SnmpException, IOException {
        return snmpGetRequest(new String[] {oid});
    }

    /**
     * One GET carrying all the OIDs.
     */
    public ScopedPdu snmpGetRequest(String[] oids) throws SnmpException, IOException {
        ScopedPdu pdu = new ScopedPdu(SnmpConstants.GET);
        for (int i = 0; i < oids.length; i++) {
            pdu.addVarBind(new VarBind(new Oid(oids[i]), null));
        }
        return request(pdu);
    }

    public ScopedPdu snmpGetNextRequest(String oid) throws SnmpException, IOException {
        ScopedPdu pdu = new ScopedPdu(SnmpConstants.GET_NEXT);
        pdu.addVarBind(new VarBind(new Oid(oid), null));
        return request(pdu);
    }

    /**
     * Sends the bindings of pdu as a SET with the write community.
     */
    public ScopedPdu snmpSetRequest(ScopedPdu pdu) throws SnmpException, IOException {
        ScopedPdu req = new ScopedPdu(SnmpConstants.SET);
        req.addVarBinds(pdu.getVarBinds());
        return request(req);
    }

    /**
     * GETNEXT from oid while the names stay under it. Each reply goes to the listener; the last
     * call has hasMore() false.
     */
    public void snmpGetSubtree(String oid, TrapListener listener) throws SnmpException, IOException {
        walk(new Oid(oid), true, listener, null, null);
    }

    /**
     * GETNEXT from oid to the end of the agent's MIB view (or until the listener closes the
     * session). The last call to the listener has hasMore() false.
     */
    public void snmpWalk(String oid, TrapListener listener) throws SnmpException, IOException {
        walk(new Oid(oid), false, listener, null, null);
    }

    /**
     * The bindings under root. An error response ends the walk and its status is left in status.
     */
    public VarBind[] snmpGetSubtree(Oid root, RequestStatus status) throws SnmpException, IOException {
        Vector result = new Vector();
        walk(root, true, null, result, status);
        VarBind[] r = new VarBind[result.size()];
        result.copyInto(r);
        return r;
    }

    /**
     * The instances of one column (a GETNEXT walk under it), or null if the agent answered with an
     * error.
     */
    public VarBind[] snmpGetTableColumn(String columnOid) throws IOException {
        RequestStatus status = new RequestStatus();
        VarBind[] r = snmpGetSubtree(new Oid(columnOid), status);
        return status.getErrorStatus() != 0 ? null : r;
    }

    /**
     * Reads a whole table: the columns under tableOid.1, each walked with up to maxVbs bindings per
     * GETNEXT. Column names and syntaxes come from the loaded MIBs. Returns null when the agent has
     * no instance of the table.
     */
    public SnmpTableModel snmpGetTable(String tableOid, int maxVbs) throws SnmpException, IOException {
        Oid entry = new Oid(tableOid).append(1);
        if (maxVbs < 1) {
            maxVbs = 1;
        }
        // find the columns: the first instance of each
        Vector columns = new Vector();
        Vector cursors = new Vector();
        Oid next = new Oid(entry);
        while (state != STOPPED) {
            ScopedPdu resp = snmpGetNextRequest(next.toString());
            VarBind vb = endOfWalk(resp, entry, next) ? null : resp.getFirstVarBind();
            if (vb == null) {
                break;
            }
            Oid column = vb.getName().suboid(0, entry.getLength() + 1);
            columns.add(column);
            cursors.add(new Oid(column));
            next = new Oid(entry).append(column.get(column.getLength() - 1) + 1);
        }
        if (columns.size() == 0) {
            return null;
        }
        // walk the columns, maxVbs cursors per request
        int colCount = columns.size();
        TreeMap rows = new TreeMap();
        boolean[] done = new boolean[colCount];
        int active = colCount;
        int start = 0;
        while (active > 0 && state != STOPPED) {
            ScopedPdu req = new ScopedPdu(SnmpConstants.GET_NEXT);
            int[] which = new int[maxVbs];
            int n = 0;
            for (int k = 0; k < colCount && n < maxVbs; k++) {
                int c = (start + k) % colCount;
                if (!done[c]) {
                    which[n++] = c;
                    req.addVarBind(new VarBind((Oid) cursors.get(c), null));
                }
            }
            start = (which[n - 1] + 1) % colCount;
            ScopedPdu resp = request(req);
            if (resp.getErrorStatus() != 0 || resp.isSnmpV3AuthenticationFailed()
                    || resp.getVarBindCount() != n) {
                if (n == 1 || resp.isSnmpV3AuthenticationFailed()) {
                    for (int k = 0; k < n; k++) {
                        done[which[k]] = true;
                    }
                    active -= n;
                    continue;
                }
                // retry this batch one column at a time
                maxVbs = 1;
                continue;
            }
            for (int k = 0; k < n; k++) {
                int c = which[k];
                VarBind vb = resp.getVarBind(k);
                Oid column = (Oid) columns.get(c);
                Oid cursor = (Oid) cursors.get(c);
                if (!vb.getName().startsWith(column) || vb.getName().getLength() == column.getLength()
                        || vb.getName().compareTo(cursor) <= 0 || isException(vb.getValue())) {
                    done[c] = true;
                    active--;
                    continue;
                }
                Oid index = vb.getName().suboid(column.getLength(), vb.getName().getLength());
                VarBind[] row = (VarBind[]) rows.get(index);
                if (row == null) {
                    row = new VarBind[colCount];
                    rows.put(index, row);
                }
                row[c] = vb;
                cursors.set(c, vb.getName());
            }
        }
        SnmpTableModel model = new SnmpTableModel();
        for (int c = 0; c < colCount; c++) {
            String typeString = null;
            Oid indexOid = null;
            Iterator cit = rows.values().iterator();
            while (cit.hasNext() && typeString == null) {
                VarBind vb = ((VarBind[]) cit.next())[c];
                if (vb != null) {
                    typeString = vb.getValue().getTypeString();
                    indexOid = vb.getName();
                }
            }
            model.addColumn(columns.get(c).toString(), typeString, indexOid);
        }
        Iterator it = rows.values().iterator();
        while (it.hasNext()) {
            model.addRow((VarBind[]) it.next());
        }
        return model;
    }

    static boolean isException(SnmpValue v) {
        return v != null && (v.getType() == SnmpValue.NO_SUCH_OBJECT || v.getType() == SnmpValue.NO_SUCH_INSTANCE
                || v.getType() == SnmpValue.END_OF_MIB_VIEW);
    }

    /**
     * True when a GETNEXT reply from cursor ends a walk under root (root null: no subtree limit):
     * an error (noSuchName from a v1 agent being the normal end), endOfMibView, no binding, a name
     * outside the subtree or one that does not advance.
     */
    boolean endOfWalk(ScopedPdu resp, Oid root, Oid cursor) {
        if (resp.getErrorStatus() != 0 || resp.isSnmpV3AuthenticationFailed()) {
            return true;
        }
        VarBind vb = resp.getFirstVarBind();
        if (vb == null || isException(vb.getValue())) {
            return true;
        }
        if (root != null && !vb.getName().startsWith(root)) {
            return true;
        }
        return vb.getName().compareTo(cursor) <= 0;
    }

    /**
     * The GETNEXT loop of subtree and walk. Replies go to the listener (the last with hasMore()
     * false) or are collected into result; an error other than a v1 agent's noSuchName is handed
     * on (listener) or left in status.
     */
    void walk(Oid root, boolean subtreeOnly, TrapListener listener, Vector result, RequestStatus status)
            throws SnmpException, IOException {
        Oid cursor = root;
        while (state != STOPPED) {
            ScopedPdu resp = snmpGetNextRequest(cursor.toString());
            boolean end = endOfWalk(resp, subtreeOnly ? root : null, cursor);
            boolean normalEnd = resp.getErrorStatus() == 2 && version == SnmpConstants.SNMPV1;
            boolean error = (resp.getErrorStatus() != 0 && !normalEnd) || resp.isSnmpV3AuthenticationFailed();
            if (error) {
                if (status != null) {
                    status.set(resp.getErrorStatus());
                }
                if (listener != null) {
                    listener.handleMsg(this, resp);
                }
            }
            if (end) {
                if (listener != null && state != STOPPED) {
                    ScopedPdu last = new ScopedPdu(resp);
                    last.more = false;
                    listener.handleMsg(this, last);
                }
                return;
            }
            if (listener != null) {
                listener.handleMsg(this, resp);
            }
            if (result != null) {
                result.add(resp.getFirstVarBind());
            }
            cursor = resp.getFirstVarBind().getName();
        }
    }

    static synchronized int newRequestId() {
        nextRequestId = (nextRequestId + 1) & 0x7FFFFFFF;
        return nextRequestId;
    }

    /**
     * Sends a request and returns the response (a report for v3 when the agent refused it).
     */
    ScopedPdu request(ScopedPdu pdu) throws SnmpException, IOException {
        if (state == STOPPED) {
            throw new SnmpException("Session closed");
        }
        pdu.setRequestId(newRequestId());
        setState(WAITING);
        try {
            ScopedPdu resp;
            if (version == SnmpConstants.SNMPV3) {
                resp = requestV3(pdu);
            } else {
                SnmpEncoder enc = new SnmpEncoder();
                enc.encodeScoped(pdu, version, readCommunity, writeCommunity);
                resp = exchange(enc.getBytes(), pdu.getRequestId(), -1, null);
            }
            setState(READY);
            return resp;
        } catch (SnmpTimeoutException ex) {
            setState(TIMED_OUT);
            throw ex;
        }
    }

    ScopedPdu requestV3(ScopedPdu pdu) throws SnmpException, IOException {
        if (user == null) {
            throw new SnmpException("No SNMPv3 user set");
        }
        if (engine.getEngineID() == null || engine.getEngineID().length == 0) {
            discover();
        }
        pdu.setContextName(user.getContextName());
        ScopedPdu resp = null;
        for (int attempt = 0; attempt < 3; attempt++) {
            pdu.setContextEngineID(engine.getEngineID());
            MessageEncoder msg = new MessageEncoder(pdu);
            msg.encode(engine, null, user);
            MessageEncoder[] reply = new MessageEncoder[1];
            resp = exchange(msg.getResult(), pdu.getRequestId(), msg.msgId, reply);
            MessageEncoder m = reply[0];
            if ((m.flags & MessageEncoder.FLAG_AUTH) != 0) {
                if (m.engineBoots > engine.getEngineBoots()
                        || m.engineBoots == engine.getEngineBoots() && m.engineTime > engine.getLastEngineTime()) {
                    engine.setEngineBoots(m.engineBoots);
                    engine.setEngineTime(m.engineTime);
                }
            }
            if (resp.getType() != SnmpConstants.REPORT) {
                return resp;
            }
            VarBind vb = resp.getFirstVarBind();
            int stat = vb != null && vb.getName().startsWith(USM_STATS) && vb.getName().getLength() > USM_STATS.getLength()
                    ? (int) vb.getName().get(USM_STATS.getLength()) : 0;
            if (stat == USM_UNKNOWN_ENGINE_IDS) {
                setEngine(m);
            } else if (stat == USM_NOT_IN_TIME_WINDOWS) {
                engine.setEngineBoots(m.engineBoots);
                engine.setEngineTime(m.engineTime);
            } else {
                break;
            }
        }
        resp.v3AuthFailed = true;
        return resp;
    }

    private void setEngine(MessageEncoder m) {
        engine.setEngineID(m.engineId);
        engine.setEngineBoots(m.engineBoots);
        engine.setEngineTime(m.engineTime);
        user.setEngineID(m.engineId);
    }

    /**
     * Learns the agent's engine ID, boots and time from the report to an empty noAuthNoPriv
     * request.
     */
    void discover() throws SnmpException, IOException {
        ScopedPdu probe = new ScopedPdu(SnmpConstants.GET);
        probe.setRequestId(newRequestId());
        MessageEncoder msg = new MessageEncoder(probe);
        msg.encode(null, null, null);
        MessageEncoder[] reply = new MessageEncoder[1];
        exchange(msg.getResult(), probe.getRequestId(), msg.msgId, reply);
        if (reply[0].engineId.length == 0) {
            throw new SnmpException("SNMPv3 engine discovery failed");
        }
        setEngine(reply[0]);
    }

    /**
     * Sends data (again after each timeout, retries times) and waits for the matching answer: by
     * request ID for v1/v2c, by message ID for v3 (reply[0] then holds the decoded message).
     */
    ScopedPdu exchange(byte[] data, int requestId, int msgId, MessageEncoder[] reply)
            throws SnmpException, IOException {
        DatagramPacket out = new DatagramPacket(data, data.length, address, port);
        DatagramPacket in = new DatagramPacket(receiveBuffer, receiveBuffer.length);
        try {
            for (int attempt = 0; attempt <= retries; attempt++) {
                socket.send(out);
                long deadline = System.currentTimeMillis() + timeout;
                while (true) {
                    long left = deadline - System.currentTimeMillis();
                    if (left <= 0) {
                        break;
                    }
                    socket.setSoTimeout((int) left);
                    in.setLength(receiveBuffer.length);
                    try {
                        socket.receive(in);
                    } catch (SocketTimeoutException ex) {
                        break;
                    }
                    ScopedPdu resp = decodeResponse(in, requestId, msgId, reply);
                    if (resp != null) {
                        return resp;
                    }
                }
            }
        } catch (SocketException ex) {
            if (state == STOPPED) {
                throw new SnmpException("Session closed");
            }
            throw ex;
        }
        if (state == STOPPED) {
            throw new SnmpException("Session closed");
        }
        throw new SnmpTimeoutException();
    }

    /**
     * The response in a datagram, or null if it is not the awaited one (or cannot be read).
     */
    private ScopedPdu decodeResponse(DatagramPacket in, int requestId, int msgId, MessageEncoder[] reply) {
        try {
            int v = SnmpDecoder.peekVersion(in.getData(), in.getOffset(), in.getLength());
            if (v != version) {
                return null;
            }
            ScopedPdu resp;
            if (version == SnmpConstants.SNMPV3) {
                MessageEncoder m = MessageEncoder.decode(in.getData(), in.getOffset(), in.getLength(), null, user);
                if (m.msgId != msgId) {
                    return null;
                }
                reply[0] = m;
                resp = m.pdu;
            } else {
                SnmpPduBase p = SnmpDecoder.decodeCommunityMessage(in.getData(), in.getOffset(), in.getLength());
                if (!(p instanceof ScopedPdu) || ((ScopedPdu) p).getRequestId() != requestId) {
                    return null;
                }
                resp = (ScopedPdu) p;
            }
            if (resp.getType() != SnmpConstants.RESPONSE && resp.getType() != SnmpConstants.REPORT) {
                return null;
            }
            resp.sourceAddress = in.getAddress().getHostAddress();
            return resp;
        } catch (SnmpException ex) {
            return null;
        }
    }
}
