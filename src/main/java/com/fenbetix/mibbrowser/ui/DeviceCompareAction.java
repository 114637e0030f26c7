/*
 * Starts a comparison of two SNMP agents chosen in a compare panel. actionPerformed resolves each
 * address combo to an SnmpTarget and stops with an error dialog if either comes back null. It then
 * starts a DeviceCompareTask with the panel's operation and OID, renames the two value columns
 * after the devices, and closes the compare dialog. The task, the last second device and the ok
 * flag are static, so stopDeviceCompare and getLastDevice2 act on the latest run across all
 * instances.
 */
package com.fenbetix.mibbrowser.ui;

import com.valnedor.EditableTable;
import com.fenbetix.util.AppSettings;
import com.fenbetix.util.SnmpTarget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

class DeviceCompareAction implements ActionListener {
  /**
   * stopDeviceCompare may only be called after actionPerformed has assigned a task here.
   */
  private static DeviceCompareTask compareThread;
  private EditableTable snmpTable;
  private ResultTableModel resultTableModel;
  private CompareDevicesPanel mainPanel;
  private JComboBox address1Combo;
  private JComboBox address2Combo;
  private String operation;
  private Object oidCombo;
  private SnmpTarget device1;
  private SnmpTarget device2;
  private static SnmpTarget lastDevice2Holder;
  /**
   * Set true at the start of every actionPerformed, even one that then fails; otherwise it changes
   * only through setOK.
   */
  private static boolean ok = false;

  public static boolean isOK() {
    return ok;
  }

  public static void setOK(boolean ok) {
    DeviceCompareAction.ok = ok;
  }

  public DeviceCompareAction(CompareDevicesPanel mainPanel, EditableTable snmpTable, ResultTableModel resultTableModel) {
    this.resultTableModel = resultTableModel;
    this.snmpTable = snmpTable;
    this.mainPanel = mainPanel;
  }

  public static void stopDeviceCompare() {
    compareThread.stopAction();
  }

  public static SnmpTarget getLastDevice2() {
    return lastDevice2Holder;
  }

  /**
   * Returns null when MibBrowser.flag is 0 and the editor text is blank. If the text still matches
   * a selected non-String item, that item is reused. Otherwise a new target is built from the text
   * and filled with agent defaults.
   */
  private SnmpTarget resolveDevice(JComboBox combo) {
    int flag = MibBrowser.flag;
    Object selected = combo.getSelectedItem();
    JTextField editor = (JTextField)combo.getEditor().getEditorComponent();
    String text = editor.getText();
    if (flag == 0 && text.trim().length() == 0) {
      return null;
    }

    // the typed text still shows an agent already picked from the combo
    if (!(selected instanceof String) && text.equals(selected.toString())) {
      return (SnmpTarget)combo.getSelectedItem();
    }

    SnmpTarget target;
    if (text.equals(selected.toString())) {
      target = new SnmpTarget(selected.toString());
    } else {
      target = new SnmpTarget(text);
    }

    // The target returned by addToAddressCombo is what gets selected and used in the compare, not
    // the one built above.
    SnmpTarget added = AppSettings.addToAddressCombo(combo, AgentPropertyDefaults.getInstance().fillAgentPropWithDefault(target, text));
    combo.setSelectedItem(added);
    return added;
  }

  public void actionPerformed(ActionEvent event) {
    ok = true;
    this.address1Combo = this.mainPanel.getAddress1Combo();
    this.address2Combo = this.mainPanel.getAddress2Combo();
    this.operation = this.mainPanel.getOperation();
    this.oidCombo = this.mainPanel.getOidCombo();
    this.device1 = this.resolveDevice(this.address1Combo);
    if (this.device1 == null) {
      JOptionPane.showMessageDialog(MibBrowser.getFrame(), AppSettings.getString("Invalid value.\nPlease input an IP address or host name."), "Error", JOptionPane.ERROR_MESSAGE);
      this.address1Combo.requestFocus();
      return;
    }

    this.device2 = this.resolveDevice(this.address2Combo);
    if (this.device2 == null) {
      JOptionPane.showMessageDialog(MibBrowser.getFrame(), AppSettings.getString("Invalid value.\nPlease input an IP address or host name."), "Error", JOptionPane.ERROR_MESSAGE);
      this.address2Combo.requestFocus();
      return;
    }

    compareThread = new DeviceCompareTask(this.resultTableModel, this.snmpTable, this.operation, this.oidCombo, this.device1, this.device2);
    compareThread.start();

    // Example: devices r1 and r2 give headers "Value ( r1 )" and "Value ( r2 )", with the text of
    // AppSettings.getString("Value") in place of Value.
    String[] columnNames = new String[]{AppSettings.getString("Value") + " ( " + this.device1.toString() + " )", AppSettings.getString("Value") + " ( " + this.device2.toString() + " )"};
    // The names are set through the static setColumnNames before changeColumnCount(true) is called
    // on this model.
    ResultTableModel.setColumnNames(columnNames);
    this.resultTableModel.changeColumnCount(true);
    // Kept so later code can read the second device through getLastDevice2.
    lastDevice2Holder = this.device2;
    this.mainPanel.getDeviceCompareDialog().dispose();
  }
}
