/*
 * Runs SNMPv3 requests through SnmpSession against a local agent. Each test builds its own session
 * with open and closes it at the end. assertAnswers is the shared success check, while the
 * refused-credentials test expects a REPORT flagged as an authentication failure instead of a
 * RESPONSE. The last two tests call UsmUser and RandomThreadLocal directly, with no network.
 */
package com.fenbetix.snmp;

import junit.framework.TestCase;

/**
 * SNMPv3 sessions (discovery, USM auth and privacy) against the snmpd on 127.0.0.1:11161.
 */
public class SnmpSessionV3Test extends TestCase {
    static final String SYS_NAME = ".1.3.6.1.2.1.1.5.0";

    static SnmpSession open(String user, String auth, String authPw, int priv, String privPw) throws Exception {
        SnmpSession s = new SnmpSession("127.0.0.1", 11161, "", "", SnmpConstants.SNMPV3);
        s.setTimeout(2000);
        s.setV3Params(user, auth, authPw, priv, privPw, "", new byte[0]);
        return s;
    }

    /**
     * Shared by the three credential tests, so each confirms that the same get succeeds before it
     * does anything more.
     */
    static void assertAnswers(SnmpSession s) throws Exception {
        ScopedPdu r = s.snmpGetRequest(".1.3.6.1.2.1.1.3.0");
        assertFalse(r.isSnmpV3AuthenticationFailed());
        assertEquals(SnmpConstants.RESPONSE, r.getType());
        assertTrue(r.getFirstVarBind().getValue() instanceof SnmpTimeTicks);
    }

    public void testMd5DesGetAndSetThenRestore() throws Exception {
        SnmpSession s = open("md5des", SnmpConstants.MD5, "authpass123", SnmpConstants.DES, "privpass123");
        assertAnswers(s);
        SnmpSessionAgentTest.setThenRestore(s, "v3-test");
        s.close();
    }

    public void testShaAesWalk() throws Exception {
        SnmpSession s = open("shaaes", SnmpConstants.SHA, "authpass456", SnmpConstants.AES, "privpass456");
        assertAnswers(s);
        // The subtree walk's first binding must be the lowest instance under the root,
        // .1.3.6.1.2.1.1.1.0.
        assertEquals(new Oid(".1.3.6.1.2.1.1.1.0"),
                s.snmpGetSubtree(new Oid(".1.3.6.1.2.1.1"), new RequestStatus())[0].getName());
        s.close();
    }

    public void testMd5AuthNoPriv() throws Exception {
        SnmpSession s = open("md5only", SnmpConstants.MD5, "authpass789", SnmpConstants.DES, "");
        assertAnswers(s);
        s.close();
    }

    public void testRefusedCredentialsAreReportedAsAuthenticationFailure() throws Exception {
        // One wrong password for a known user and one unknown user; both must come back as a
        // REPORT rather than end in an exception.
        SnmpSession[] sessions = {
            open("md5des", SnmpConstants.MD5, "wrongpass1", SnmpConstants.DES, "privpass123"),
            open("nosuchuser", SnmpConstants.MD5, "authpass123", SnmpConstants.DES, ""),
        };
        for (int i = 0; i < sessions.length; i++) {
            ScopedPdu r = sessions[i].snmpGetRequest(SYS_NAME);
            assertTrue("session " + i, r.isSnmpV3AuthenticationFailed());
            assertEquals(SnmpConstants.REPORT, r.getType());
            sessions[i].close();
        }
    }

    public void testUserBuiltFromKeysKeepsItsLevelWhenAKeyIsSet() {
        byte[] key = new byte[16];
        // Built from keys rather than passwords, with only an auth key at first; setting either
        // key afterwards must leave the level at AUTH_PRIV.
        UsmUser u = new UsmUser("keys", SnmpConstants.MD5, SnmpConstants.DES, key, null, new byte[0]);
        u.setPrivKey(key);
        assertEquals(UsmUser.AUTH_PRIV, u.getSecurityLevel());
        u.setAuthKey(key);
        assertEquals(UsmUser.AUTH_PRIV, u.getSecurityLevel());
    }

    public void testEachThreadsRandomHasASeedOfItsOwn() {
        RandomThreadLocal random = new RandomThreadLocal();
        for (int i = 0; i < 10; i++) {
            // If both Randoms were seeded alike, their first longs would match; ten rounds repeat
            // the check.
            long first = ((java.util.Random) random.initialValue()).nextLong();
            assertTrue(first != ((java.util.Random) random.initialValue()).nextLong());
        }
    }
}
