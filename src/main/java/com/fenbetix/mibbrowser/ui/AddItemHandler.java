/*
 * Handles each SNMP response: it closes the sending session once hasMore() is false, and otherwise
 * adds the first variable binding to the key and value vectors given at construction.
 */
package com.fenbetix.mibbrowser.ui;

import java.util.Vector;

import com.fenbetix.snmp.SnmpObject;
import com.fenbetix.snmp.TrapListener;
import com.fenbetix.snmp.ScopedPdu;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.VarBind;

class AddItemHandler implements TrapListener {
	private Vector keys;
	private Vector values;

	public AddItemHandler(Vector keys, Vector values) {
		this.keys = keys;
		this.values = values;
	}

	public void handleMsg(Object source, SnmpObject msg) {
		ScopedPdu resp = (ScopedPdu) msg;
		if (!resp.hasMore()) {
			((SnmpSession) source).close();
			return;
		}
		// A response that fails checkError adds nothing.
		if (DeviceCompareTask.checkError(resp) == false)
			return;

		VarBind vb = resp.getFirstVarBind();
		DeviceCompareTask.addItem(keys, values, vb);
	}
}
