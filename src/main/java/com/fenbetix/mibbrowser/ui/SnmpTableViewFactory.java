/*
 * Creates table panels for one SNMP target. The constructor builds a single session from the
 * browser config and the target, and every panel made by createTableView receives that same
 * session, together with its table OID, monitor list and owner frame.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.Frame;
import java.util.Vector;

import javax.swing.JPanel;

import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.util.SnmpTarget;

/**
 * SnmpTableViewFactory Creates SnmpTablePanel which renders SNMP table data.
 */
public class SnmpTableViewFactory implements TableViewFactory
{

	public SnmpTableViewFactory(BrowserConfig config, SnmpTarget target)
	{
		session = SnmpUtil.createSnmpSession(config, target);
	}

	SnmpSession session;

	/* (non-Javadoc)
	 * @see com.fenbetix.mibbrowser.ui.TableViewFactory#createTableView(java.lang.String, java.util.Vector, java.awt.Frame)
	 */
	public JPanel createTableView(String tableOid, Vector monitorOidList, Frame owner)
	{
		return new SnmpTablePanel(tableOid, monitorOidList, session, owner);
	}

}
