/*
 * For each SNMP response, closes the source, cast to SnmpSession, once hasMore() is false.
 * Otherwise a response that passes DeviceCompareTask.checkError has its first variable binding
 * added to the key and value vectors given at construction.
 */
package com.fenbetix.mibbrowser.ui;

import java.util.Vector;

import com.fenbetix.snmp.SnmpObject;
import com.fenbetix.snmp.TrapListener;
import com.fenbetix.snmp.ScopedPdu;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.VarBind;

class AddItemHandlerAlt implements TrapListener {
	private Vector keys;
	private Vector values;

	public AddItemHandlerAlt(Vector keys, Vector values) {
		this.keys = keys;
		this.values = values;
	}

	public void handleMsg(Object source, SnmpObject msg) {
		ScopedPdu resp = (ScopedPdu) msg;
		if (!resp.hasMore()) {
			((SnmpSession) source).close();
			return;
		}
		if (DeviceCompareTask.checkError(resp) == false)
			return;

		VarBind vb = resp.getFirstVarBind();
		DeviceCompareTask.addItem(keys, values, vb);
	}
}
