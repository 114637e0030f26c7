package com.fenbetix.mibbrowser.ui;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JOptionPane;

import com.fenbetix.snmp.SnmpException;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.SnmpTableModel;
import com.fenbetix.util.AppSettings;
import com.fenbetix.util.ErrorLogger;
import com.valnedor.EditableTable;

/**
 * Reloads an SNMP table into the panel. It can be run as a thread or called directly from an
 * action.
 */
class TableRefresher implements ActionListener, Runnable
{
	SnmpTablePanel panel;
	SnmpSession session;
	String tableOid;
	Vector columns;
	/**
	 * Stays true until a fetch fails or the session's state is STOPPED. Nothing resets it to true.
	 */
	boolean ok = true;
	private Frame parentFrame;

	public TableRefresher()
	{
	}

	public TableRefresher( Frame mainFrame, SnmpTablePanel panel,SnmpSession session,String tableOid ,Vector colnames )
	{
		this.parentFrame = mainFrame;
		this.panel = panel;
		this.session = session;
		this.tableOid = tableOid;
		this.columns = colnames;
	}
	public void run()
	{
		refreshNow();
	}

	public boolean isOk()
	{
		return ok;
	}

	public void actionPerformed( ActionEvent evt )
	{
		refreshNow();
	}

	public void refreshNow()
	{
		int flag = MibBrowser.flag;
		SnmpTableModel model = null;

		try {
			if(flag == 0 && this.tableOid != null
					&& (this.columns == null || this.columns.size() == 0)) {
				// no columns chosen: fetch the whole table
				if(this.session.getState() != SnmpSession.STOPPED) {
					model = this.session.snmpGetTable(this.tableOid, 1);
					model.setTranslateValue(true);
				} else {
					this.ok = false;
					return;
				}
			} else if(flag != 0 || this.columns.size() > 0) {
				model = SnmpTablePanel.getSnmpTableModel( this.session, this.columns);
			}
		} catch (SnmpException ex) {
			if(flag != 0 || this.session != null) {
				if(this.session.getState() != SnmpSession.STOPPED) {
					JOptionPane.showMessageDialog(this.parentFrame, "Timeout", "Error", JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
		} catch (IOException ex) {
			// Connection errors always set ok to false. The dialog is skipped when there is no
			// session or its state is STOPPED.
			this.ok = false;
			if(flag == 0) {
				if(this.session != null && this.session.getState() != SnmpSession.STOPPED) {
					JOptionPane.showMessageDialog(this.parentFrame, AppSettings.CONNECT_ERROR_MSG, "Error", JOptionPane.ERROR_MESSAGE);
				}

				ErrorLogger.error(ex);
			}
			return;
		} catch (Exception ex) {
			this.ok = false;
			ErrorLogger.error(ex);
			return;
		}

		// Without a model, the not-found message is shown only when a session exists and its state
		// is not STOPPED.
		if(model == null) {
			if(flag == 0 && this.session == null) {
				return;
			}

			if(this.session.getState() == SnmpSession.STOPPED) {
				return;
			}

			JOptionPane.showMessageDialog(this.parentFrame, AppSettings.getString("Table not found in loaded MIBs. Please select a table node.\nPlease select a table node from the MIB tree."), "Error", JOptionPane.ERROR_MESSAGE);
		} else {
			// Widths are read before setModel and recreateTable replace the table, so the current
			// column sizes carry over.
			EditableTable table = this.panel.table;
			int n = table.getColumnCount();
			int[] w = new int[n];

			for(int i = 0; i < n; ++i) {
				w[i] = table.getColumnModel().getColumn(i).getWidth();
				if(flag != 0) {
					return;
				}

				if(flag != 0) {
					break;
				}
			}

			this.panel.setColumnWidth(w);
			this.panel.setModel(model);
			this.panel.recreateTable(this.panel.getCurrentScroll());
		}

	}

}
