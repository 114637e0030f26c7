/*
 * Runs one SNMP operation (get, get-next, subtree or walk) against two devices on a background
 * thread and merges both answers into three-column rows: a label, the first device's value and the
 * second's. run opens one session per target, collects each device's bindings and display strings
 * into parallel vectors through addItem or handler objects, then mergeRows aligns the two lists by
 * name and marks differences in blue. The rows go to the result model and follow-up work is queued
 * on the Swing event thread. The static comparing flag and compareOperation are shared by all
 * instances and cleared by resetCompareState; stopAction sets stopped and closes both sessions,
 * after which errors raise no dialog and run reports a pause instead of adding rows.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.Color;
import java.awt.Cursor;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import com.valnedor.EditableTable;
import com.fenbetix.snmp.SnmpException;
import com.fenbetix.snmp.Mibs;
import com.fenbetix.snmp.ScopedPdu;
import com.fenbetix.snmp.SnmpError;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.AppSettings;
import com.fenbetix.util.ErrorLogger;
import com.fenbetix.util.SnmpTarget;

public class DeviceCompareTask extends Thread{
	private ResultTableModel resultModel;
	private EditableTable resultTable;
	private String operation;
	/**
	 * Filled in by createSession from startOid, so it is null until the first session has been
	 * created.
	 */
	private String oid;
	private Object startOid;
	/**
	 * Written by stopAction; run reads it to silence error dialogs and to choose between adding
	 * rows and reporting a pause.
	 */
	private boolean stopped = false;
	
	private SnmpTarget sourceDevice;
	private SnmpTarget targetDevice;
	private SnmpSession sessionOne;
	private SnmpSession sessionTwo;
	
	/**
	 * Per device, the bindings vector holds OIDInfo entries and the values vector holds the
	 * display string at the same index.
	 */
	private Vector firstBindings;
	private Vector secondBindings;
	private Vector firstValues;
	private Vector secondValues;
	
	/**
	 * Parallel columns built by mergeRows and handed to the model in one addRow call.
	 */
	private Vector rowLabels;
	private Vector firstColumnValues;
	private Vector secondColumnValues;
	
	private static boolean comparing = false;
	private static String compareOperation = "";
	
	public DeviceCompareTask(ResultTableModel resultModel,
		EditableTable table,
      String operation,
      Object oid,
      SnmpTarget d1,
      SnmpTarget d2) {
    this.resultModel = resultModel;
    this.resultTable = table;
    this.operation = operation;
    this.startOid = oid;
    this.sourceDevice = d1;
    this.targetDevice = d2;
    
    firstBindings = new Vector();
    secondBindings = new Vector();
    firstValues = new Vector();
    secondValues = new Vector();
    
    rowLabels = new Vector();
    firstColumnValues = new Vector();
    secondColumnValues = new Vector(); 
  }
	
  public static boolean isComparing() {
    return comparing;
  }

  static public String getCompareOperation() {
    return compareOperation;
  }

  /**
   * Only true sets the operation label; passing false leaves compareOperation as it was.
   */
  static public void setComparing(boolean comparing) {
    DeviceCompareTask.comparing = comparing;
    if (DeviceCompareTask.comparing)
      compareOperation = "compare devices";
  }
  
  /**
   * When MibBrowser.flag is 0, the outer finally stops the timer and resets the shared state,
   * including on the early returns below.
   */
  public void run() {
    // Declared outside the try so the outer finally can stop it.
    Timer timer = null;
	// Read once, so the whole run follows the value present at start.
	int flag = MibBrowser.flag;
    try {
      compareOperation = operation;
      // Fires every 200 ms with an OperationTimerListener for this operation while the requests
      // run.
      timer = new Timer(200, new OperationTimerListener(operation));
      timer.start();
      // target one
      sessionOne = createSession(sourceDevice);
      // target two 			  
      sessionTwo = createSession(targetDevice);
      
      // Whether or not these sessions are created successfully.
	  if (sessionOne == null) {
		JOptionPane.showMessageDialog(MibBrowser.getFrame(),
		  AppSettings.getString("Cannot connect to agent one."),
		  AppSettings.getString("Error"),
		  JOptionPane.ERROR_MESSAGE);
		// Closes the session that did open before giving up.
		if (sessionTwo != null)
		  sessionTwo.close();
		resetCompareState();
		return;
	  }
	  if (sessionTwo == null) {
		JOptionPane.showMessageDialog(MibBrowser.getFrame(),
			AppSettings.getString("Cannot connect to agent two."),
			AppSettings.getString("Error"),
			JOptionPane.ERROR_MESSAGE);
		sessionOne.close();
		resetCompareState();
		return;
	  }
      
      Cursor prevCursor = MibBrowserFrame.getResultPaneCursor();
      MibBrowserFrame.setResultPaneCursor(new Cursor(Cursor.WAIT_CURSOR));
      
      try {
        // An operation matching none of these constants collects nothing and ends in the no-data
        // message.
        boolean isGet = operation.equals(AddressComboRegistry.GET);
        if (isGet) {
          // first device
          addItem(firstBindings, firstValues, sessionOne.snmpGetRequest(oid));
          // second device
          addItem(secondBindings, secondValues, sessionTwo.snmpGetRequest(oid));
        }
        else if (operation.equals(AddressComboRegistry.GETNEXT)) {
          // first device
          addItem(firstBindings, firstValues, sessionOne.snmpGetNextRequest(oid));
          // second device
          addItem(secondBindings, secondValues, sessionTwo.snmpGetNextRequest(oid));
		}
		else if (operation.equals(AddressComboRegistry.GETSUBTREE)) {
          // first device
          sessionOne.snmpGetSubtree(oid, new AddItemHandler(firstBindings, firstValues));
          // second device
          sessionTwo.snmpGetSubtree(oid, new AddItemHandlerAlt(secondBindings, secondValues));
		}
        else if (operation.equals(AddressComboRegistry.WALK)) {
          // first device
          sessionOne.snmpWalk(oid, new AddItemHandler(firstBindings, firstValues));
          // second device
          sessionTwo.snmpWalk(oid, new AddItemHandlerAlt(secondBindings, secondValues));
		}
		  
		// Only when both devices returned nothing; data from one side alone is still merged, with
		// every row blue.
		if (firstBindings.isEmpty() && secondBindings.isEmpty()) {
            JOptionPane.showMessageDialog(MibBrowser.getFrame(),
                                          AppSettings.NO_DATA_AVAILABLE);
            // Returning here still runs the inner finally (closing sessions, restoring the cursor)
            // and the outer one, but skips adding rows.
            return;
        }
        
        mergeRows(firstBindings, secondBindings, firstValues, secondValues);
      } catch (SnmpException ex) {
		// When the failure follows stopAction, no dialog is shown.
		if (!stopped) {		  
          JOptionPane.showMessageDialog(MibBrowser.getFrame(),
										"SNMP request timed out",
										"Error",
										JOptionPane.ERROR_MESSAGE);
        }
      } catch (Exception ex) {
		// With a nonzero flag, exceptions are logged without a dialog.
		if (flag == 0) {
		  if (!stopped) {          
            JOptionPane.showMessageDialog(MibBrowser.getFrame(),
										  ex.toString(),
										  "Error",
										  JOptionPane.ERROR_MESSAGE);
            ErrorLogger.error(ex);
          }
        }
		else {
		  ErrorLogger.error(ex);
		}
      } finally {
        if (sessionOne != null) {
			// Sessions already in the "Stopped" state are not closed again.
			if (!sessionOne.getStateString().equals("Stopped"))
				sessionOne.close();
		}
		  
		if (sessionTwo != null) {		  
		  if (!sessionTwo.getStateString().equals("Stopped"))
			sessionTwo.close();
		}
		resetCompareState();
        MibBrowserFrame.setResultPaneCursor(prevCursor);
      }
      
      MibBrowserFrame.setResultPaneCursor(new Cursor(Cursor.WAIT_CURSOR));
	  // Also reached after a caught exception; then mergeRows did not run and the column vectors
	  // may be empty.
	  if (!stopped) {		
        resultModel.addRow(rowLabels, firstColumnValues, secondColumnValues);
		// Follow-up work runs on the event thread after the rows are added.
		SwingUtilities.invokeLater( new PostCompareRunnable(this) );
      } else {
        resultTable.removeRowForegroundColor();
        MibBrowser.setStatusMessage(AppSettings.getString("Pause comparing Devices."));
      }
      
      MibBrowserFrame.setResultPaneCursor(prevCursor);
    } finally {
		if (flag == 0) {
		  if (timer != null)
			timer.stop();
		  
		  resetCompareState();
		}
  	}
  }

	/**
	 * Either session may still be null if run has not created it yet; setting stopped first makes
	 * run treat the resulting failure as a pause.
	 */
	public void stopAction() {
      stopped = true;
	  
	  if (sessionOne != null) {
		sessionOne.close();
	  }
	  if (sessionTwo == null) {
		return;
	  }
	  
	  sessionTwo.close();
    
	}

  private void resetCompareState() {
    compareOperation = "";
    comparing = false;
    // Passes false, since comparing was just cleared.
    DeviceCompareAction.setOK(comparing);
  }
 	

  /**
   * Merges the bindings of both devices into result rows. Rows that exist on
   * one device only, or whose values differ, are colored blue.
   */
  private void mergeRows(Vector firstBindings, Vector secondBindings, Vector firstValues, Vector secondValues)
  {
    // Colours are indexed from the rows already in the table, so they land on the rows this merge
    // adds after them.
    int offset = resultTable.getRowCount();
    int size = firstBindings.size();
    int row = 0;
	
    // Each first-device binding is searched by toString in the remaining second list; matched
    // entries are removed from its front, so index 0 is always the next unconsumed one. Example:
    // first [a,b,d], second [a,c,d] gives a (match), b (first only, second N/A), then d matches at
    // index 1, so c is emitted as second only before d; all but a are blue unless d's values are
    // equal.
    for (int first = 0; first < size; first++) {
      boolean match = false;
      for (int second = 0; second < secondBindings.size(); second++) {
		if (firstBindings.get(first).toString().equals(secondBindings.get(second).toString())) {
          // entries before the match exist on the second device only
          for (int k = 0; k < second; k++) {
            // Index 0 each time, because every pass removes the front entry.
            rowLabels.add(secondBindings.get(0));
            resultTable.setRowForegroundColor(offset + row , Color.BLUE);
            row++;
            firstColumnValues.add("N/A");
            secondColumnValues.add(secondValues.get(0));
            secondBindings.remove(0);
            secondValues.remove(0);
          }
          
          match = true;
          
          rowLabels.add(firstBindings.get(first));
          // After the removals above, index 0 is the matched entry; the row turns blue only when
          // the display strings differ.
          if (!firstValues.get(first).toString().equals(secondValues.get(0).toString())) {
            resultTable.setRowForegroundColor(offset + row , Color.BLUE);
          }
          row++;
          firstColumnValues.add(firstValues.get(first));
          secondColumnValues.add(secondValues.get(0));
          secondBindings.remove(0);
          secondValues.remove(0);		
          break;
		}
      }
      
	  // A first-device binding with no counterpart leaves the second list untouched.
	  if (!match) {
        rowLabels.add(firstBindings.get(first));
        resultTable.setRowForegroundColor(offset + row , Color.BLUE);
        row++;
        firstColumnValues.add(firstValues.get(first));
        secondColumnValues.add("N/A");
      }
    }
	
	// Whatever is left after the last match exists only on the second device.
	if (secondBindings.isEmpty())
		return;
    for (int remaining = 0; remaining < secondBindings.size(); remaining++) {
		rowLabels.add(secondBindings.get(remaining));
		resultTable.setRowForegroundColor(offset + row , Color.BLUE);
		row++;
		firstColumnValues.add("N/A");
		secondColumnValues.add(secondValues.get(remaining));
	}
  }
	

  /**
   * With MibBrowser.flag at 0, adds every binding of the response unless checkError rejects it, in
   * which case nothing is added.
   */
  public static void addItem(Vector bindings, Vector values, ScopedPdu pdu)
  {
	int flag = MibBrowser.flag;
	
	if (flag != 0 || (checkError(pdu))) {
	  // With a nonzero flag the condition is always true and the break stops after one pass, so
	  // exactly var bind 0 is added.
	  for (int k = 0; flag != 0 || ( k < pdu.getVarBindCount()); k++) {
		addItem(bindings, values, pdu.getVarBind(k));
		if (flag != 0)
			break;
	  }
	}
  }
	
  /**
   * Stores the translated name (falling back to the raw numeric name when translation returns null
   * or the flag is nonzero) with the raw value in an OIDInfo, and the value translated for that
   * name as the display string; a null value is translated from "".
   */
  public static void addItem(Vector bindings, Vector values, VarBind newbind){
	int flag = MibBrowser.flag;
	
	String name = newbind.getName().toString();
	String tname = Mibs.translateOID(name, false);
	if ( flag != 0 || (tname == null)){
	  tname = name;
	}
	
	SnmpValue value = newbind.getValue();
	String tvalue = value == null ? "" : value.toString();
	tvalue = Mibs.translateValue(name,tvalue);	
	bindings.add(new OIDInfo(tname, value));
	values.add(tvalue);
  }

  /**
   * Checks if the pdu is an error.
   * @param pdu The pdu to check.
   * @return boolean true if not an error condition.
   */
  static public boolean checkError(ScopedPdu pdu) {
    int flag = MibBrowser.flag;
  
    // The error status is used directly as an index into SnmpError.ERR_STRINGS.
    if (pdu.getErrorStatus() > 0 ) {
      JOptionPane.showMessageDialog(MibBrowser.getFrame(),
                                    SnmpError.ERR_STRINGS[pdu.getErrorStatus()],
                                    AppSettings.getString("Error"),
                                    JOptionPane.ERROR_MESSAGE);
      return false;
    }
	
	// With a nonzero flag every response that passed the status check is reported as an
	// authentication failure.
	if ( flag != 0 || (pdu.isSnmpV3AuthenticationFailed())) {
      JOptionPane.showMessageDialog(MibBrowser.getFrame(),
                                    AppSettings.getString("SNMPv3 authentication failed"),
                                    AppSettings.getString("Error"),
                                    JOptionPane.ERROR_MESSAGE);
      return false;
    }

    return true;
  }

  /**
   * Null or blank communities fall back to "public" and a blank start OID to ".1.3". Versions
   * below 3 are lowered by one (2 becomes 1) while 3 stays 3. The configured timeout is multiplied
   * by 1000, so 5 becomes 5000. If the constructor throws, the exception is logged and null is
   * returned, which run reports as a failed connection.
   */
  private SnmpSession createSession(SnmpTarget tgt) {
		
    String ip = tgt.getIpAddress();
	
    String read = tgt.getReadCommunity();
	if (read == null) {
      read = "public";
    } else {
      if (read.trim().length() == 0)
	  	read = "public";
    }
	
	String write = tgt.getWriteCommunity();
	if (write == null) {
      write = "public";
    } else {
      if (write.trim().length() == 0)
        write = "public";
    }
	
	String oidstr = startOid.toString();
	if (oidstr == null) {
	  oidstr = ".1.3";
    } else {
      if (oidstr.trim().length() == 0)
        oidstr = ".1.3";
    }
	
    int version = tgt.getVersion();	
    if (version < 3) {
      version--;
    }

    SnmpSession session = null;
    try {
      session = new SnmpSession(ip, tgt.getPort(), read, write, version);
      session.setRetries(MibBrowser.getConfig().getSnmpRetries());
      session.setTimeout(MibBrowser.getConfig().getSnmpTimeout() * 1000);
      if (tgt.isSnmpV3()) {
      }
    }
    catch (Exception ex) {
      ErrorLogger.error(ex);
    }

    // Set even when the session failed; both calls store the same value.
    oid = oidstr;
    return session;
  }

  /**
   * Static accessor through which package code reaches the result table.
   */
  static EditableTable getResultTable(DeviceCompareTask task) {
    return task.resultTable;
  }
}
