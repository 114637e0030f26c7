/*
 * Runs one SNMP get, getnext, getsubtree, walk or set against a single device on its own thread
 * and fills a result table with one row per returned variable binding. The run method first checks
 * a shared guard and the license, then opens a session, issues the request and closes the session.
 * Single responses go through processResponse; walk and subtree replies arrive one PDU at a time
 * through the handleMsg listener callback. The two public static fields act as a process-wide lock
 * so that a second action is refused while one is running. stopAction closes the stored session
 * from another thread and marks the run as stopped, so the errors this causes are not reported.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Frame;
import java.io.IOException;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import com.valnedor.EditableTable;
import com.valnedor.UiUtils;
import com.fenbetix.snmp.SnmpException;
import com.fenbetix.snmp.SnmpObject;
import com.fenbetix.snmp.TrapListener;
import com.fenbetix.snmp.Mibs;
import com.fenbetix.snmp.ScopedPdu;
import com.fenbetix.snmp.SnmpError;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.SnmpTimeTicks;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.AppSettings;
import com.fenbetix.util.Bytes;
import com.fenbetix.util.ErrorLogger;
import com.fenbetix.util.MutableBoolean;
import com.fenbetix.util.SnmpTarget;

public class SnmpActionThread extends Thread implements TrapListener
{
	public SnmpActionThread(Frame parent, boolean batchMode, String operation, BrowserConfig config, SnmpTarget device,
							String oid, List oids)
	{
		this(parent, batchMode, operation, config, device, oid, oids, false);
	}

	public SnmpActionThread(Frame parent, boolean batchMode, String operation, BrowserConfig config, SnmpTarget device,
							String oid, List oids, boolean isDialog)
	{
		this.parentFrame = parent;
		this.batchMode = batchMode;
		this.operation = operation;
		this.config = config;

		this.device = device;
		this.oid = oid;
		this.oids = oids;
		fInDialog = isDialog;
		// Field initializers run before the constructor body, so model is already a fresh
		// ResultTableModel here. The no-argument constructor below leaves the table, device and
		// parent frame unset.
		resultTable = new EditableTable(model);
	}

	public SnmpActionThread()
	{
	}

	/**
	 * Returns true only when no device comparison is running, no other SNMP action is active and
	 * the target is not SNMPv3. Each refusal except one shows a warning dialog.
	 */
	private boolean checkCanPerform()
	{
		boolean opOk = false;

		if (!DeviceCompareTask.isComparing())
		{
			opOk = true;
		}
		else
		{
			JOptionPane.showMessageDialog(parentFrame,
										  AppSettings.getString("Operation cannot be performed at this moment, ( comparing device: " +
																DeviceCompareTask.getCompareOperation() + " )."),
										  "Error", JOptionPane.WARNING_MESSAGE);
			return false;
		}

		if (opOk && SnmpActionThread._isSnmpAction)
		{
			// If the running action is get or getnext, no dialog is shown, but opOk stays false
			// and the method still returns false.
			opOk = false;

			if (!SnmpActionThread._actionOperation.equals("get") && !SnmpActionThread._actionOperation.equals("getnext"))
			{
				JOptionPane.showMessageDialog(parentFrame,
											  AppSettings.getString("Operation cannot be performed at this moment, ( SNMP Action " +
																	SnmpActionThread._actionOperation + " )."), "Error", JOptionPane.WARNING_MESSAGE);
				return false;
			}
		}

		if (opOk && device.isSnmpV3())
		{
			opOk = false;

			JOptionPane.showMessageDialog(parentFrame,
										  AppSettings.getString("Cannot perform SNMPv3 operations in personal edition."),
										  AppSettings.getString("Error"), JOptionPane.ERROR_MESSAGE);

			return false;
		}

		return opOk;
	}

	private SnmpSession createSession()
	{
		SnmpSession psession = null;
		// Blank or missing community strings fall back to "public" for both read and write.
		String address = device.getIpAddress().trim();
		String readCommunity = device.getReadCommunity();
		if (readCommunity == null || readCommunity.trim().length() == 0)
		{
			readCommunity = "public";
		}

		String writeCommunity = device.getWriteCommunity();
		if (writeCommunity == null || writeCommunity.trim().length() == 0)
		{
			writeCommunity = "public";
		}

		int snmpVersion = device.getVersion();
		if (snmpVersion < 3) // versions below 3 are passed to the session as zero-based numbers
		{
			// For example, version 2 becomes 1 and version 3 is passed unchanged.
			snmpVersion--;
		}

		try
		{
			psession = new SnmpSession(address, device.getPort(), readCommunity, writeCommunity, snmpVersion);
			// Kept in the field so that stopAction can close the session while a request is in
			// progress.
			session = psession;
			psession.setRetries(config.getSnmpRetries());
			psession.setTimeout(config.getSnmpTimeout() * 1000);

			if (device.isSnmpV3())
			{
				String auth = device.getAuth();
				if (auth.equals("MD5"))
				{
					auth = "HMAC-MD5";
				}
				else
				{
					auth = "HMAC-SHA-1";
				}

				psession.setV3Params(device.getUser(), auth
							, device.getAuthPasswd(), device.getPriv(), device.getPrivPasswd(), device.getContextName()
									 , new byte[0]);
			}
		}
		catch (Exception snmpe)
		{
			// The shared action flags are cleared here because run has already set them before
			// calling this method.
			SnmpActionThread._actionOperation = "";
			SnmpActionThread._isSnmpAction = false;
			ErrorLogger.error(snmpe);
			return null;
		}

		return psession;
	}

	/**
	 * A success is cached in the static licensed flag, so later actions in any thread skip these
	 * checks. Professional builds need both an installed license and a passing evaluation check.
	 */
	private boolean checkLicense()
	{
		if (!licensed)
		{
			boolean valid;

			if (MibBrowser.isPaidProf())
			{
				valid = LicenseAction.checkInstalledLicense();
				if (!valid)
				{
					return false;
				}
				valid = LicenseAction.checkEvaluation();
			}
			else
			{
				valid = LicenseAction.checkEvaluation();
			}

			if (!valid)
			{
				JOptionPane.showMessageDialog(parentFrame,
											  AppSettings.getString("licenseExpired",
											  "License expired. Please contact sales@vendor.example for more information.")
											  , AppSettings.getString("Error"), JOptionPane.ERROR_MESSAGE);

				return false;
			}

			licensed = true;
		}

		return true;
	}

	public void run()
	{
		boolean canPerform = checkCanPerform();
		if (!canPerform)
		{
			return;
		}

		// These static flags are what checkCanPerform in other threads reads. The outer finally
		// below always resets them, including on early returns.
		SnmpActionThread._isSnmpAction = true;
		SnmpActionThread._actionOperation = operation;

		try
		{
			VarBind[] varBinds = null;
			if (operation.equals("set"))
			{
				// A set uses the whole oids list when it is non-empty, otherwise the single oid.
				// For example, an empty list with oid "1.3.6.1.2.1.1.5.0" gives a one-element
				// array.
				Object values[] = oids.size() != 0 ? oids.toArray(new Object[oids.size()])
												   : new Object[] {oid};

				MutableBoolean exp = new MutableBoolean(false);
				varBinds = promptSetVarBinds(values, exp);
				if (exp.getValue())
				{
					JOptionPane.showMessageDialog
						(parentFrame, AppSettings.getString("Exception occurred"), "Error", JOptionPane.ERROR_MESSAGE);
				}

				// A cancelled dialog also returns null here, but without the error dialog shown
				// above.
				if (varBinds == null)
				{
					//not selected or exception occurred
					return;
				}
				BrowserMenus.setIsResultTableMenu(false);
			}

			if (!checkLicense())
			{
				return;
			}

			// This local variable hides the field of the same name; createSession has already
			// stored the same object in the field.
			SnmpSession session = createSession();
			if (session == null)
			{
				JOptionPane.showMessageDialog(parentFrame, AppSettings.CONNECT_ERROR_MSG, AppSettings.getString("Error"),
											  JOptionPane.ERROR_MESSAGE);
			}
			else
			{
				Cursor paneCursor = null;
				Cursor origCursor = null;

				Container container = parentFrame;
				// In the main frame the shared result-pane cursor is swapped. Otherwise the wait
				// cursor goes on the table's current parent, if it has one. Whichever cursor is
				// saved decides what the finally block restores.
				if (container.equals(MibBrowser.getFrame()))
				{
					paneCursor = MibBrowserFrame.getResultPaneCursor();
					MibBrowserFrame.setResultPaneCursor(new Cursor(Cursor.WAIT_CURSOR));
				}
				else
				{
					container = resultTable.getParent();
					if (container != null)
					{
						origCursor = container.getCursor();
						container.setCursor(new Cursor(Cursor.WAIT_CURSOR));
					}
				}

				boolean closeSession = true;

				try
				{
					// A table view issues no request here and leaves its session open.
					if (operation.equals(TABLE_VIEW))
					{
						//don't close the session
						closeSession = false;
					}
					else
					{
						ResultTabPane rtp = MibBrowserFrame.getMainTabbedPane();
						if (rtp != null)
						{
							rtp.setSelectedIndex(0);
						}

						try
						{
							// In batch mode each non-null entry of oids is resolved through the
							// MIB lookup and sent as its own request, so each response adds its
							// own rows.
							if (batchMode && (operation.equals(GET) || operation.equals(GET_NEXT)))
							{
								for (int i = 0; i < oids.size(); i++)
								{
									Object value = oids.get(i);
									if (value != null)
									{
										String oidToP = Mibs.lookupOID(value.toString()).toString();
										if (operation.equals(GET))
										{
											processResponse(session.snmpGetRequest(oidToP));
										}
										else
										{
											processResponse(session.snmpGetNextRequest(oidToP));
										}
									}
								}
							}
							else if (operation.equals(GET))
							{
								processResponse(session.snmpGetRequest(oid));
							}
							else if (operation.equals(GET_NEXT))
							{
								processResponse(session.snmpGetNextRequest(oid));
							}
							else if (operation.equals(GET_SUBTREE))
							{
								session.snmpGetSubtree(oid, this);
							}
							else if (operation.equals(WALK))
							{
								session.snmpWalk(oid, this);
							}
							else if (operation.equals(SET))
							{
								setValues(session, varBinds, parentFrame);
							}

							// firstResponse is cleared only by handleMsg on an accepted reply, so
							// if it is still true when the call returns, no data arrived.
							if (operation.equals(GET_SUBTREE) || operation.equals(WALK))
							{
								if (firstResponse)
								{
									String oidToP = Mibs.translateOID(oid, false);
									if (oidToP == null)
									{
										oidToP = oid;
									}
									JOptionPane.showMessageDialog(parentFrame, AppSettings.NO_DATA_AVAILABLE + "\nOID: " + oidToP);
								}
							}
						}
						catch (SnmpException exception)
						{
							// When stopAction caused the failure, stopped is true and no error is
							// shown or logged.
							if (!stopped)
							{
								JOptionPane.showMessageDialog(parentFrame, AppSettings.getString("SNMP request timed out"),
															  "Error", JOptionPane.ERROR_MESSAGE);
								ErrorLogger.error(exception);
								closeOwnerDialog();
							}
						}
						catch (Exception exception)
						{
							if (!stopped)
							{
								JOptionPane.showMessageDialog(parentFrame, AppSettings.CONNECT_ERROR_MSG,
															  "Error", JOptionPane.ERROR_MESSAGE);
								ErrorLogger.error(exception.getMessage(), exception);
								closeOwnerDialog();
							}
						}
					}
				}
				finally
				{
					if (closeSession)
					{
						if (session != null)
						{
							// handleMsg closes the session itself at the end of a walk, so an
							// already stopped session is not closed again.
							if (session.getState() != SnmpSession.STOPPED)
							{
								session.close();
							}
						}
					}

					// The scroll task is queued on the event thread for every operation, including
					// table view and failed requests.
					SwingUtilities.invokeLater(new ScrollToLastRowTask(this));

					if (paneCursor != null)
					{
						MibBrowserFrame.setResultPaneCursor(paneCursor);
					}
					else if (origCursor != null)
					{
						container = resultTable.getParent();
						if (container != null)
						{
							container.setCursor(origCursor);
						}
					}
				}
			}
		}
		finally
		{
			SnmpActionThread._actionOperation = "";
			SnmpActionThread._isSnmpAction = false;
		}
	} //END: run

	/**
	 * Sends all var binds in one set PDU and reports the outcome in dialogs. A non-zero error
	 * status shows the PDU's error string. The SNMPv3 authentication check is separate, so a
	 * failed response can show two dialogs.
	 */
	public static void setValues(SnmpSession session, VarBind vbs[], Frame parentFrame) throws IOException
	{
		ScopedPdu pdu = new ScopedPdu(-93);
		pdu.addVarBinds(vbs);

		ScopedPdu response = session.snmpSetRequest(pdu);
		int errorIndex = response.getErrorStatus();
		if (errorIndex == 0)
		{
			JOptionPane.showMessageDialog(parentFrame, AppSettings.getString("SET succeeded"),
										  AppSettings.getString("SET succeeded"), JOptionPane.INFORMATION_MESSAGE);
		}
		else
		{
			JOptionPane.showMessageDialog(parentFrame, AppSettings.getString("SET failed. Information: ") +
										  response.getErrorString(), AppSettings.getString("Error"),
										  JOptionPane.ERROR_MESSAGE);
		}

		if (response.isSnmpV3AuthenticationFailed())
		{
			JOptionPane.showMessageDialog(parentFrame, AppSettings.getString("SNMPv3 authentication failed"),
										  AppSettings.getString("Error"), JOptionPane.ERROR_MESSAGE);
		}
	} //END: setValues


	public static final String TABLE_VIEW = "Table View";
	public static final String WALK = "walk";
	public static final String GET_SUBTREE = "getsubtree";
	public static final String GET_NEXT = "getnext";
	public static final String GET = "get";
	public static final String SET = "set";

	/**
	 * Shared by every instance and written without synchronization. run sets the flags at start
	 * and clears them in its finally block.
	 */
	public static boolean _isSnmpAction = false;
	public static String _actionOperation = "";

	String operation;
	BrowserConfig config;

	private ResultTableModel model = new ResultTableModel();

	private EditableTable resultTable;

	SnmpSession session;
	/**
	 * Set by stopAction from another thread and read by run's catch blocks to suppress error
	 * dialogs.
	 */
	boolean stopped = false;
	private boolean firstResponse = true;
	private boolean batchMode;
	/**
	 * Static, so one successful license check covers every later action in the process.
	 */
	static boolean licensed = false;

	private SnmpTarget device;
	private String oid;

	private List oids;

	private Frame parentFrame;
	private boolean fInDialog = false;

	public synchronized EditableTable getResultTable()
	{
		return resultTable;
	}

	/**
	 * Each call wraps the same table in a new scroll pane. Swing moves a component to the newest
	 * container, so only the last pane shows the table.
	 */
	public synchronized JScrollPane getResultScrollPane()
	{
		JScrollPane scrollPane = new JScrollPane(resultTable);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		return scrollPane;
	}

	public synchronized void setTable(EditableTable resultTable)
	{
		this.resultTable = resultTable;
	}

	/**
	 * addVarBindRow writes to whichever model is set here; the table is not rebound to it.
	 */
	public synchronized void setModel(ResultTableModel model)
	{
		this.model = model;
	}

	/**
	 * Only used when the thread was created for a dialog. It walks every ancestor of the table up
	 * to the root and disposes each JDialog it meets.
	 */
	private void closeOwnerDialog()
	{
		if (!fInDialog)
		{
			return;
		}

		// dispose every dialog that holds the result table
		Container p = this.resultTable;
		do
		{
			p = p.getParent();
			if (p == null)
			{
				return;
			}

			if (p instanceof JDialog)
			{
				((JDialog)p).dispose();
			}
		}
		while (true);
	}

	/**
	 * Returns null when the user does not confirm. When the user confirms but the dialog yields no
	 * var binds, it sets fExp so that run reports an exception.
	 */
	private VarBind[] promptSetVarBinds(Object oids[], MutableBoolean fExp)
	{
		ErrorLogger.info("Create SNMP SET dialog");
		SnmpSetDialog editedVBDialog = new SnmpSetDialog(parentFrame, true, oids);
		
		UiUtils.centerOnFrame(parentFrame, editedVBDialog);
		editedVBDialog.setVisible(true);
		if (!editedVBDialog.isOk())
		{
			return null;
		}
		
		VarBind vbs[] = editedVBDialog.getVarBinds();
		if (vbs == null)
		{
			fExp.setValue(true);
		}
		return vbs;
	}

	/**
	 * Closing the session makes any request still running in run fail, and the stopped flag keeps
	 * that failure silent.
	 */
	public void stopAction()
	{
		stopped = true;
		if (session == null)
		{
			return;
		}

		session.close();
		session = null;
	}

	/**
	 * A positive error status is shown using the matching entry of SnmpError.ERR_STRINGS. A
	 * response is also rejected when SNMPv3 authentication failed.
	 */
	private boolean isResponseOk(ScopedPdu pdu)
	{
		if (pdu.getErrorStatus() > 0)
		{
			JOptionPane.showMessageDialog(parentFrame, SnmpError.ERR_STRINGS[pdu.getErrorStatus()],
										  AppSettings.getString("Error"), JOptionPane.ERROR_MESSAGE);
			return false;
		}

		if (pdu.isSnmpV3AuthenticationFailed())
		{
			JOptionPane.showMessageDialog(parentFrame, AppSettings.getString("SNMPv3 authentication failed"),
										  AppSettings.getString("Error"), JOptionPane.ERROR_MESSAGE);
			return false;
		}

		return true;
	}

	private void processResponse(ScopedPdu pdu)
	{
		if (!isResponseOk(pdu))
		{
			return;
		}

		for (int i = 0; i < pdu.getVarBindCount(); i++)
		{
			addVarBindRow(pdu.getVarBind(i));
		}
	}

	/**
	 * Shows the OID as its MIB name when translateOID finds one, otherwise as the raw numeric
	 * string. Every value, whatever its type, passes through Mibs.translateValue before it is
	 * stored.
	 */
	private void addVarBindRow(VarBind varBind)
	{
		String oid = varBind.getName().toString();
		String anOID = Mibs.translateOID(oid, false);
		if (anOID == null)
		{
			anOID = oid;
		}

		SnmpValue value = varBind.getValue();
		String strValue = null;
		if (value == null)
		{
			strValue = "";
			strValue = Mibs.translateValue(oid, strValue);
		}
		else if (value.getType() == SnmpValue.TIMETICKS)
		{
			SnmpTimeTicks ticks = (SnmpTimeTicks)value;
			strValue = ticks.getTimeString();
			strValue = Mibs.translateValue(oid, strValue);
		}
		else
		{
			strValue = value.toString();

			// space-separated "0x" hex bytes are joined with dashes
			if (strValue.length() == 29)
			{
				if (strValue.startsWith("0x"))
				{
					// For example, "0xAB 0xCD..." loses its leading "0x" and each " 0x" becomes
					// "-", giving "AB-CD...".
					if (strValue.charAt(4) == ' ')
					{
						strValue = Bytes.replaceString(strValue.substring(2), " 0x", "-");
					}
					strValue = Mibs.translateValue(oid, strValue);
				}
				else
				{
					strValue = Mibs.translateValue(oid, strValue);
				}
			}
			else
			{
				strValue = Mibs.translateValue(oid, strValue);
			}
		}

		// The raw SnmpValue is stored alongside the display string.
		model.addRow(anOID, strValue, value);
	} //END: addVarBindRow

	/**
	 * Reads the field directly, without the lock that getResultTable takes.
	 */
	static EditableTable getTableOf(SnmpActionThread thread)
	{
		return thread.resultTable;
	}

	/**
	 * Listener callback for walk and getsubtree: it receives one PDU per step. A PDU without more
	 * data ends the traversal by closing the session that sent it. Otherwise only the first var
	 * bind is added, and only when the response passes isResponseOk.
	 */
	public void handleMsg(Object source, SnmpObject pdu)
	{
		ScopedPdu pdu2 = (ScopedPdu)pdu;
		if (!pdu2.hasMore())
		{
			((SnmpSession)source).close();
			return;
		}
		else if (isResponseOk(pdu2))
		{
			firstResponse = false;
			addVarBindRow(pdu2.getFirstVarBind());
		}
	} //END: handleMsg

} //END: class SnmpActionThread
