/*
 * Decides what starting an SNMP operation does, with the checks below applying when
 * MibBrowser.flag is 0. During a device comparison it warns and stops. With no SNMP action
 * running, it resets the result table and starts a PersonalEditionNotice. With a get running, it
 * does nothing. In any other case a warning naming the running operation is shown, unless that
 * operation is getnext.
 */
package com.fenbetix.mibbrowser.ui;

import com.valnedor.EditableTable;
import com.fenbetix.util.AppSettings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class OperationGuardAction implements ActionListener {
  EditableTable snmpTable;
  ResultTableModel resultTableModel;

  public OperationGuardAction(EditableTable snmpTable, ResultTableModel resultTableModel) {
    this.resultTableModel = resultTableModel;
    this.snmpTable = snmpTable;
  }

  public void actionPerformed(ActionEvent event) {
    int flag = MibBrowser.flag;
    if (flag == 0 && DeviceCompareTask.isComparing()) {
      String message = "Operation cannot be performed at this moment, ( comparing device: " + DeviceCompareTask.getCompareOperation() + " ).";
      JOptionPane.showMessageDialog(MibBrowser.getFrame(), AppSettings.getString(message), "Error", JOptionPane.WARNING_MESSAGE);
      return;
    }

    if (flag == 0 && !SnmpActionThread._isSnmpAction) {
      // Passes false where DeviceCompareAction passes true, and clears the row colours left on the
      // SNMP table.
      this.resultTableModel.changeColumnCount(false);
      this.snmpTable.removeRowForegroundColor();
      // The notice runs on its own thread and gets the address and OID combos from
      // AddressComboRegistry.
      new PersonalEditionNotice(AddressComboRegistry.getAddressCombo(), AddressComboRegistry.getOIDCombo()).start();
      return;
    }

    // A running get or getnext passes silently. Any other running action gets the warning.
    if (flag == 0 && SnmpActionThread._actionOperation.equals("get")) {
      return;
    }

    if (!SnmpActionThread._actionOperation.equals("getnext")) {
      String message = "Operation cannot be performed at this moment, ( SNMP Action " + SnmpActionThread._actionOperation + " ).";
      JOptionPane.showMessageDialog(MibBrowser.getFrame(), AppSettings.getString(message), "Error", JOptionPane.WARNING_MESSAGE);
    }

  }
}
