/*
 * Runs an SNMP trap receiver on its own thread and feeds received traps to the trap table. run
 * creates the receiver on the configured trap port, registers this object as its listener, sets
 * the engine ID and the configured SNMPv3 users, switches the start and stop menu buttons, then
 * blocks in waitForTrap; close stops that receiver through the trapListener field, which run sets
 * before blocking and clears after waitForTrap returns. handleMsg passes v1 and v2 trap PDUs to
 * the table model. The static methods render a trap as an HTML table, escaping each text cell and
 * naming OIDs from the loaded MIBs where possible.
 */
package com.fenbetix.mibbrowser.ui;

import com.fenbetix.snmp.SnmpObject;
import com.fenbetix.snmp.TrapListener;
import com.fenbetix.snmp.Mibs;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.SnmpConstants;
import com.fenbetix.snmp.SnmpPduBase;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.snmp.TrapReceiver;
import com.fenbetix.snmp.TrapV1Pdu;
import com.fenbetix.snmp.TrapV2Pdu;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.AppSettings;
import com.fenbetix.util.ErrorLogger;

import java.awt.Component;
import java.net.BindException;

import javax.swing.JButton;
import javax.swing.JOptionPane;

class TrapReceiverThread extends Thread implements TrapListener {
   PortConfig portConfig;
   TrapTableModel trapTableModel;
   JButton startButton;
   JButton stopButton;
   /**
    * Read by close; null before run sets it and again after waitForTrap returns.
    */
   TrapReceiver trapListener;
   /**
    * Read once, when the thread object is built; run uses it for the port and the users.
    */
   BrowserConfig config = MibBrowser.getConfig();
   Component parentComponent;
   /**
    * Passed to the receiver in run as the bytes of this string in the platform default charset.
    */
   public static final String TRAPD_ENGINE_ID = "fjaskf1231jfjasl";

   public TrapReceiverThread(Component parentComponent, PortConfig portConfig, TrapTableModel trapTableModel, JButton startButton, JButton stopButton) {
      this.parentComponent = parentComponent;
      this.portConfig = portConfig;
      this.trapTableModel = trapTableModel;
      this.startButton = startButton;
      this.stopButton = stopButton;
      this.setName("TrapReceiver");
   }

   public void run() {
      try {
         TrapReceiver receiver = new TrapReceiver(this.config.getDefaultTrapPort());
         this.trapListener = receiver;
         receiver.addListener(this);
         // The receiver's engine ID and the SNMPv3 users of the Options dialog, so v3 traps from
         // those users decode.
         receiver.setEngineID(TRAPD_ENGINE_ID.getBytes());
         // Users are added in configuration order; a user that fails to register is skipped by
         // addUser and the rest still load.
         SnmpV3UserInfo[] users = this.config.getTraps();
         for (int i = 0; i < users.length; i++) {
            addUser(receiver, users[i]);
         }
         ErrorLogger.info("Trap receiver started at port " + this.config.getDefaultTrapPort());
         BrowserMenus.enableStartTrapdButton(false);
         BrowserMenus.enableStopTrapdButton(true);
         // Blocks this thread until the receiver stops; the buttons are then switched back and the
         // field cleared, so a later close does not reach this receiver again.
         receiver.waitForTrap();
         BrowserMenus.enableStartTrapdButton(true);
         BrowserMenus.enableStopTrapdButton(false);
         this.trapListener = null;
      } catch (BindException e) {
         JOptionPane.showMessageDialog(this.parentComponent, "Cannot bind to port " + this.config.getDefaultTrapPort() + ". Address or port already in use.\nPlease close the application that occupies the port or\nopen option page of MIB browser to set another port number.", "Error", JOptionPane.ERROR_MESSAGE);
         ErrorLogger.error(e);
      } catch (Exception e) {
         JOptionPane.showMessageDialog(this.parentComponent, e.toString(), AppSettings.getString("Error"), JOptionPane.ERROR_MESSAGE);
         ErrorLogger.error(e);
      }

   }

   /**
    * Registers one user with the passwords its security level uses. A malformed engine ID is
    * logged and the user skipped.
    */
   static void addUser(TrapReceiver receiver, SnmpV3UserInfo user) {
      String level = user.getSecurityLevel();
      // auth is true for every level except securityLevels[0], priv only for securityLevels[2];
      // for example a user at securityLevels[1] registers its auth password and an empty privacy
      // password.
      boolean auth = !OptionsDialog.securityLevels[0].equals(level);
      boolean priv = OptionsDialog.securityLevels[2].equals(level);
      try {
         // The auth algorithm is SHA when getAuth() equals SHA ignoring case and MD5 for anything
         // else, including null; getPriv() 0 selects DES, any other value AES.
         receiver.addV3Params(user.getUsername(), "SHA".equalsIgnoreCase(user.getAuth()) ? SnmpConstants.SHA : SnmpConstants.MD5,
               auth ? user.getAuthPasswd() : "", user.getPriv() == 0 ? SnmpConstants.DES : SnmpConstants.AES,
               priv ? user.getPrivPasswd() : "", OptionsDialog.getHexString(user.getEngineID()));
      } catch (RuntimeException e) {
         ErrorLogger.error("SNMPv3 trap user " + user.getUsername() + " skipped", e);
      }
   }

   public void close() {
      TrapReceiver receiver = this.trapListener;
      // With MibBrowser.flag at 0, a receiver that never started or has already returned from
      // waitForTrap is skipped, but the stop message is still logged.
      if (MibBrowser.flag == 0) {
         if (receiver != null) {
            receiver = this.trapListener;
            receiver.close();
         }
      } else {
         receiver.close();
      }

      ErrorLogger.info("Trap receiver stopped");
   }

   /**
    * Called by the receiver for each decoded message. With MibBrowser.flag at 0, TrapV1Pdu and
    * TrapV2Pdu messages are added to the table model and every other message is ignored.
    */
   public void handleMsg(Object source, SnmpObject message) {
      boolean matches = message instanceof TrapV1Pdu;
      if (MibBrowser.flag == 0) {
         if (matches) {
            this.trapTableModel.addTrap((SnmpPduBase)message);
            return;
         }

         matches = message instanceof TrapV2Pdu;
      }

      if (!matches) {
         return;
      }

      this.trapTableModel.addTrap((SnmpPduBase)message);
   }

   public static String getMessageInHtml(TrapEntry entry) {
      TrapEntry current = entry;
      if (MibBrowser.flag == 0) {
         // A null entry renders as the empty string instead of failing in getTrap.
         if (current == null) {
            return "";
         }

         current = entry;
      }

      return getMessageInHtml(current.getTrap());
   }

   public static String getMessageInHtml(SnmpPduBase pdu) {
      int flag = MibBrowser.flag;
      String version = "";
      String trapTime = "";
      String trapOid = "";
      String specific = "";
      String generic = "";
      // 0 labels the OID row as enterprise (v1 trap), 1 as trap OID
      int isTrapOid = 1;
      boolean matches = pdu instanceof TrapV1Pdu;
      readTrap: {
         SnmpPduBase v2Pdu;
         castV2: {
            if (flag == 0) {
               if (matches) {
                  // v1 path: version 1, the v1 timestamp, the enterprise OID in numeric form, and
                  // the specific and generic fields that later fill two extra rows.
                  isTrapOid = 0;
                  TrapV1Pdu v1Trap = (TrapV1Pdu)pdu;
                  version = "1";
                  trapTime = v1Trap.getTimestampString();
                  trapOid = v1Trap.getEnterprise().toString();
                  // Unsigned, as the trap table shows it.
                  specific = specific + (v1Trap.getSpecific() & 0xffffffffL);
                  generic = v1Trap.getGenericString();
                  if (flag == 0) {
                     break readTrap;
                  }
               }

               v2Pdu = pdu;
               if (flag != 0) {
                  break castV2;
               }

               matches = v2Pdu instanceof TrapV2Pdu;
            }

            // A PDU that is neither trap type leaves every field empty and keeps the Trap OID
            // label.
            if (!matches) {
               break readTrap;
            }

            v2Pdu = pdu;
         }

         // Path for TrapV2Pdu, also used for v3 traps: the timestamp is sysUpTime, and the trap
         // OID is shown by MIB name when translateOID finds one, else in numeric form.
         TrapV2Pdu v2Trap = (TrapV2Pdu)v2Pdu;
         trapTime = v2Trap.getSysUpTimeString();
         trapOid = v2Trap.getSnmpTrapOID().toString();
         String translated = Mibs.translateOID(trapOid, true);
         String translatedOid = translated;
         if (flag == 0) {
            if (translatedOid != null) {
               translatedOid = translated;
               trapOid = translatedOid;
            }
         } else {
            trapOid = translatedOid;
         }

         // getVersion() 1 shows as 2 and 3 as 3; any other value leaves the version cell empty.
         int pduVersion = v2Trap.getVersion();
         int actual = pduVersion;
         int expected = 1;
         if (flag == 0) {
            if (actual == expected) {
               version = "2";
            }

            actual = pduVersion;
            expected = 3;
         }

         if (actual == expected) {
            version = "3";
         }
      }

      String description = TrapTableModel.getDescription(pdu);
      if (flag == 0) {
         if (description == null) {
            description = "";
         }
      }

      // 2048 is only the starting capacity; the buffer grows with the number of bindings.
      StringBuffer buffer = new StringBuffer(2048);
      buffer.append("<html><table  cellspacing=\"1\" width=\"100%\" >\n");
      String ipAddress = TrapTableModel.getIpAddress(pdu);
      // Every text cell goes through escapeHtml so characters such as < in a value cannot break
      // the table markup.
      buffer.append("<tr><td><b>").append(AppSettings.getString("Source:")).append("</b>").append("</td><td>").append(escapeHtml(ipAddress)).append("</td></tr>\n");
      buffer.append("<tr><td><b>").append(AppSettings.getString("Timestamp:")).append("</b>").append("</td><td>").append(escapeHtml(trapTime)).append("</td></tr>\n");
      buffer.append("<tr><td valign=\"top\"><b>");
      if (flag == 0) {
         if (isTrapOid == 0) {
            // These two keys include the closing </b>, so unlike the other rows no separate </b>
            // is appended after the label.
            buffer.append(AppSettings.getString("Enterprise:</b>"));
            if (flag != 0) {
               buffer.append(AppSettings.getString("Trap OID:</b>"));
            }
         } else {
            buffer.append(AppSettings.getString("Trap OID:</b>"));
         }
      }

      buffer.append("</td><td>").append(escapeHtml(trapOid)).append("</td></tr>\n");
      buffer.append("<tr><td><b>").append(AppSettings.getString("SNMP Version:")).append("</b>").append("</td><td>").append(version).append("</td></tr>\n");
      String genericText = generic;
      genericRows: {
         if (flag == 0) {
            // Only v1 traps set generic, and the Specific and Generic rows appear only when it is
            // non-blank after trimming; specific prints unsigned, so -1 shows as 4294967295.
            if (genericText == null) {
               break genericRows;
            }

            genericText = generic.trim();
         }

         if (genericText.length() != 0) {
            buffer.append("<tr><td><b>").append(AppSettings.getString("Specific:")).append("</b>").append("</td><td>").append(escapeHtml(specific)).append("</td></tr>\n");
            buffer.append("<tr><td><b>").append(AppSettings.getString("Generic:")).append("</b>").append("</td><td>").append(escapeHtml(generic)).append("</td></tr>\n");
         }
      }

      VarBind[] varBinds = pdu.getVarBinds();
      int count = varBinds.length;
      String result;
      if (flag == 0) {
         // With no bindings the header and separator rows are omitted and only the closing tags
         // follow.
         if (count >= 1) {
            buffer.append("<tr><td colspan=2></td></tr>\n");
            buffer.append("<tr><td colspan=2><b>Variable Bindings:</b></td></tr>\n");
            buffer.append("<tr><td colspan=2><hr></td></tr>\n");
            int index = 0;

            do {
               if (index >= count) {
                  break;
               }

               Oid oidName = varBinds[index].getName();
               SnmpValue value = varBinds[index].getValue();
               // translateValue gets the binding's OID and raw text; when it returns null the raw
               // toString text is shown instead.
               String valueText = Mibs.translateValue(oidName, value.toString());
               result = valueText;
               if (flag != 0) {
                  return result;
               }

               if (flag == 0) {
                  if (result == null) {
                     valueText = value.toString();
                  }

                  // The type name prefixes the value in parentheses: type INTEGER and text 5
                  // render as (INTEGER)5.
                  result = value.getTypeString();
               }

               String typeName = result;
               // The name cell uses translateOID, so a binding with no MIB entry shows its numeric
               // OID.
               buffer.append("<tr><td><b>Name:</b>").append("</td><td>").append(escapeHtml(translateOID(oidName))).append("</td></tr>\n");
               buffer.append("<tr><td><b>Value:</b>").append("</td><td>").append(escapeHtml("(" + typeName + ")" + valueText)).append("</td></tr>\n");
               buffer.append("<tr><td colspan=2><hr></td></tr>\n");
               ++index;
            } while(flag == 0);
         }

         buffer.append("\n</table></html>");
      }

      result = buffer.toString();
      return result;
   }

   /**
    * Replaces the five HTML-significant characters with entities; for example, a<b becomes a&lt;b.
    * Null stays null, and StringBuffer.append then writes it as "null".
    */
   private static String escapeHtml(String text) {
      if (text == null) {
         return null;
      }

      StringBuffer escaped = new StringBuffer(text.length());
      for (int i = 0; i < text.length(); ++i) {
         char c = text.charAt(i);
         switch (c) {
            case '&': escaped.append("&amp;"); break;
            case '<': escaped.append("&lt;"); break;
            case '>': escaped.append("&gt;"); break;
            case '"': escaped.append("&quot;"); break;
            case '\'': escaped.append("&#39;"); break;
            default: escaped.append(c);
         }
      }

      return escaped.toString();
   }

   /**
    * Returns the MIB name for the OID when Mibs knows it; with MibBrowser.flag at 0 a null
    * translation falls back to the OID's toString form.
    */
   public static String translateOID(Oid oid) {
      String translated = Mibs.translateOID(oid, true);
      String result = translated;
      if (MibBrowser.flag == 0) {
         if (result != null) {
            return translated;
         }

         result = oid.toString();
      }

      return result;
   }
}
