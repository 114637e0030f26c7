package com.fenbetix.snmp;

import java.util.Arrays;
import java.util.Vector;

/**
 * The USM users and SNMP engines known to a sender or receiver. A user registered with no engine
 * ID serves every engine: findUser localizes a copy of it for the engine asked for.
 */
public class EngineRegistry {
    Vector users = new Vector();
    Vector engines = new Vector();

    public EngineRegistry() {
    }

    static boolean sameId(byte[] a, byte[] b) {
        if (a == null || a.length == 0) {
            return b == null || b.length == 0;
        }
        return Arrays.equals(a, b);
    }

    /**
     * The user of that name whose keys are localized for engineID, or null.
     */
    public synchronized UsmUser findUser(String name, byte[] engineID) {
        UsmUser template = null;
        for (int i = 0; i < users.size(); i++) {
            UsmUser u = (UsmUser) users.get(i);
            if (!u.getUserName().equals(name)) {
                continue;
            }
            if (sameId(u.getEngineID(), engineID)) {
                return u;
            }
            if (u.getEngineID() == null || u.getEngineID().length == 0) {
                template = u;
            }
        }
        if (template == null || engineID == null || engineID.length == 0) {
            return null;
        }
        UsmUser u = new UsmUser(template.getUserName(), template.getAuthProtocol(), template.getAuthPassword(),
                template.getPrivProtocol(), template.getPrivPassword(), engineID);
        u.setContextName(template.getContextName());
        users.add(u);
        return u;
    }

    public synchronized void addUser(UsmUser user) {
        users.add(user);
    }

    public synchronized void updateUser(UsmUser user, String authProtocol, String authPassword, int privProtocol,
            String privPassword) {
        user.setAuthProtocol(authProtocol);
        user.setPrivProtocol(privProtocol);
        user.setAuthPassword(authPassword);
        user.setPrivPassword(privPassword);
        user.updateKeys();
    }

    public synchronized void addEngine(SnmpEngineInfo engine) {
        engines.add(engine);
    }

    public synchronized SnmpEngineInfo findEngine(byte[] engineID) {
        for (int i = 0; i < engines.size(); i++) {
            SnmpEngineInfo e = (SnmpEngineInfo) engines.get(i);
            if (e.getEngineID() != null && e.getEngineID().length > 0 && sameId(e.getEngineID(), engineID)) {
                return e;
            }
        }
        return null;
    }
}
