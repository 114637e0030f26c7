/*
 * Builds SnmpSession objects from an SnmpTarget and maps instance OIDs back to their enclosing MIB
 * table. Both createSnmpSession overloads apply the same defaults: blank communities become
 * "public", versions below 3 are lowered by one, and V3 targets get user and auth/priv settings.
 * The overloads differ only in whether retries and timeout come from arguments or from
 * BrowserConfig. getTableOID relies on Mibs to name an OID and on MibTree to recognise table
 * nodes.
 */
package com.fenbetix.mibbrowser.ui;

import com.fenbetix.snmp.Mibs;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.util.ErrorLogger;
import com.fenbetix.util.MibNode;
import com.fenbetix.util.MibTree;
import com.fenbetix.util.SnmpTarget;

import java.io.Serializable;

public class SnmpUtil implements Serializable {
   public static boolean _isLicensed = false;
   public static final int DEFAULT_SNMPSESSION_TIMEOUT = 10;
   public static final int DEFAULT_SNMPSESSION_RETRIES = 0;

   /**
    * Callers must handle a null return, because any exception while building or configuring the
    * session is logged and swallowed. The timeout is taken in whole units and multiplied by 1000,
    * so DEFAULT_SNMPSESSION_TIMEOUT of 10 is passed on as 10000.
    */
   public static SnmpSession createSnmpSession(int retries, int timeout, SnmpTarget target) {
      boolean flagged = MibBrowser.flag != 0;
      String host = target.getIpAddress().trim();
      String readCommunity = target.getReadCommunity();
      // A null, empty or whitespace-only community is replaced by "public" before the session is
      // built, and the write community below gets the same treatment; a non-blank community is
      // passed untrimmed.
      if (!flagged && (readCommunity == null || readCommunity.trim().length() == 0)) {
         readCommunity = "public";
      }

      String writeCommunity = target.getWriteCommunity();
      if (!flagged && (writeCommunity == null || writeCommunity.trim().length() == 0)) {
         writeCommunity = "public";
      }

      int version = target.getVersion();
      // The target's version numbering is shifted for the session constructor: 1 becomes 0 and 2
      // becomes 1, while 3 is passed unchanged.
      if (version < 3) {
         version += -1;
      }

      SnmpSession session = null;

      try {
         session = new SnmpSession(host, target.getPort(), readCommunity, writeCommunity, version);
         session.setRetries(retries);
         if (!flagged) {
            session.setTimeout(timeout * 1000);
            if (target.isSnmpV3()) {
               String auth = target.getAuth();
               String authProtocol;
               // The match is exact and case-sensitive, so any other value, such as "md5" or
               // "SHA", selects HMAC-SHA-1.
               if (auth.equals("MD5")) {
                  authProtocol = "HMAC-MD5";
               } else {
                  authProtocol = "HMAC-SHA-1";
               }

               session.setV3Params(target.getUser(), authProtocol, target.getAuthPasswd(), target.getPriv(), target.getPrivPasswd(), target.getContextName(), new byte[0]);
            }
         }
      } catch (Exception e) {
         ErrorLogger.error(e);
         return null;
      }

      return session;
   }

   /**
    * Follows the same steps as the overload above, but reads retries and timeout from the
    * configuration on each call.
    */
   public static SnmpSession createSnmpSession(BrowserConfig config, SnmpTarget target) {
      boolean flagged = MibBrowser.flag != 0;
      String host = target.getIpAddress().trim();
      String readCommunity = target.getReadCommunity();
      if (!flagged && (readCommunity == null || readCommunity.trim().length() == 0)) {
         readCommunity = "public";
      }

      String writeCommunity = target.getWriteCommunity();
      if (!flagged && (writeCommunity == null || writeCommunity.trim().length() == 0)) {
         writeCommunity = "public";
      }

      int version = target.getVersion();
      if (version < 3) {
         version += -1;
      }

      SnmpSession session = null;

      try {
         session = new SnmpSession(host, target.getPort(), readCommunity, writeCommunity, version);
         session.setRetries(config.getSnmpRetries());
         if (!flagged) {
            session.setTimeout(config.getSnmpTimeout() * 1000);
            if (target.isSnmpV3()) {
               String auth = target.getAuth();
               String authProtocol;
               if (auth.equals("MD5")) {
                  authProtocol = "HMAC-MD5";
               } else {
                  authProtocol = "HMAC-SHA-1";
               }

               session.setV3Params(target.getUser(), authProtocol, target.getAuthPasswd(), target.getPriv(), target.getPrivPasswd(), target.getContextName(), new byte[0]);
            }
         }
      } catch (Exception e) {
         ErrorLogger.error(e);
         return null;
      }

      return session;
   }

   public static String getTableOID(Oid oid) {
      return getTableOID(oid, false);
   }

   /**
    * Needs at least 5 sub-identifiers, and shorter OIDs yield null. With returnName false the
    * result is the numeric string of the table OID; with true it is the table node's name when one
    * was found.
    */
   public static String getTableOID(Oid oid, boolean returnName) {
      boolean flagged = MibBrowser.flag != 0;
      if (oid.getLength() < 5) {
         return null;
      }

      MibNode node = null;
      // strip trailing sub-identifiers until a table node is found
      do {
         // If the current OID has no MIB name, the search stops at once and the OID as shortened
         // so far is returned, even though no table node was found.
         String oidName = Mibs.translateOID(oid.toString(), false);
         if (oidName == null) {
            break;
         }

         node = MibTree.lookupTableNode(oidName);
         if (!flagged) {
            if (node != null) {
               break;
            }

            // Example: for a 7-part OID whose table node sits at 5 parts, lookups run at 7, 6 and
            // 5 parts and then break. If none of them matches, trimming to 4 parts returns null.
            oid = oid.suboid(0, oid.getLength() - 1);
         }

         if (oid.getLength() < 5) {
            return null;
         }
      } while (!flagged);

      if (returnName) {
         // With MibBrowser.flag nonzero the loop makes only one pass and the node's own toString
         // is returned.
         if (flagged) {
            return node.toString();
         }

         if (node != null) {
            return node.getName().toString();
         }
      }

      return oid.toString();
   }
}
