/*
 * Tree node for one received trap PDU, stamped with its creation time; getIcon and toString pick
 * the v1, v2 or v3 form by the PDU class and version, and OIDs are shown through
 * TrapTreeModel.translateOidObject.
 */
package com.fenbetix.mibbrowser.ui;

import java.util.Date;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.SnmpConstants;
import com.fenbetix.snmp.SnmpPduBase;
import com.fenbetix.snmp.TrapV1Pdu;
import com.fenbetix.snmp.TrapV2Pdu;
import com.fenbetix.util.AppSettings;
import com.fenbetix.util.TimedTreeItem;

/**
 * All three types of trap can be formatted in this class.
 */
class TrapTreeNode extends DefaultMutableTreeNode implements TimedTreeItem {

	SnmpPduBase pdu;
	Date time;

	private final TrapTreeModel formatter;
 
	public TrapTreeNode(TrapTreeModel formatter, SnmpPduBase pdu) {
		this.formatter = formatter;
		this.pdu = pdu;
		// Set once here, so getTime reports when the node was made, not when the trap was sent.
		time = new Date();
	}

	public Icon getIcon() {
		if (pdu instanceof TrapV1Pdu) {
			return AppSettings.getImage("v1.gif");
		} else if (((TrapV2Pdu) pdu).getVersion() == SnmpConstants.SNMPV2) {
			return AppSettings.getImage("v2.gif");
		} else {
			return AppSettings.getImage("v3.gif");
		}
	}

	public Date getTime() {
		return time;
	}

	public String getToolTipText() {
		return null;
	}

	public String toString() {
		String ret = "";
		if (pdu instanceof TrapV1Pdu) {
			TrapV1Pdu pdu1 = (TrapV1Pdu) pdu;
			int gtc = pdu1.getGeneric();
			if (gtc == 6) {
				// Generic code 6 is enterpriseSpecific; the mask reads the specific code as
				// unsigned 32 bits, so -1 shows as 4294967295.
				ret = "Specific: " + (pdu1.getSpecific() & 0x00000000fffffffFL);
			} else {
				ret = pdu1.getGenericString();
			}
			if (ret == null) {
				ret = "Unknown generic code:" + pdu1.getGeneric();
			}
			Oid oid = pdu1.getEnterprise();
			if (oid != null) {
				ret += "; enterprise:" +
                    TrapTreeModel.translateOidObject(oid);
			}
		} else {
			TrapV2Pdu pdu2 = (TrapV2Pdu) pdu;
			Oid snmpTrapOID = pdu2.getSnmpTrapOID();
			if (snmpTrapOID != null) {
				ret = "trapOID:" +
					  TrapTreeModel.translateOidObject(pdu2.
						  getSnmpTrapOID());
			} else {
				ret = "trapOID: ";
			}
		}
		return ret;
	}

}
