/*
 * Edits one SnmpTarget in a modal or modeless dialog. The constructor fills every field from the
 * target, hooks the version listener and then selects the target's version, and buildLayout wires
 * the buttons and lays out the form. Afterwards the caller reads isOk, isChanged and getAgentProp,
 * which return the flags and the same target object that was passed in.
 */
package com.fenbetix.mibbrowser.ui;

import com.fenbetix.util.AppSettings;
import com.fenbetix.util.SnmpTarget;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Form for one agent: address, port, SNMP version, communities and the SNMPv3 parameters. OK
 * (ConnectionSaveListener) checks the input and writes it into the target; the SNMPv3 fields are
 * enabled only for version 3.
 */
public class AgentPropertiesDialog extends JDialog {
  JButton okButton;
  JButton cancelButton;
  JTextField addressField;
  JTextField portField;
  JComboBox versionCombo;
  JPasswordField readCommunityField;
  JPasswordField writeCommunityField;
  JTextField userNameField;
  JComboBox authProtocolCombo;
  JPasswordField authPasswordField;
  JComboBox privProtocolCombo;
  JPasswordField privPasswordField;
  JTextField contextNameField;
  SnmpTarget target;
  /**
   * Set by ConnectionSaveListener: setResult is true when OK changed any value of the target,
   * confirmed when OK closed the dialog.
   */
  boolean setResult;
  boolean confirmed;

  /**
   * newAgent is true for an agent being added: its address can then be typed. Otherwise the
   * address is the one of the agent being edited and stays fixed.
   */
  public AgentPropertiesDialog(Frame owner, boolean modal, boolean newAgent, SnmpTarget target) {
    super(owner, modal);
    this.target = target;
    this.setResult = false;
    this.confirmed = false;
    this.okButton = new JButton(AppSettings.getString("Ok"));
    this.cancelButton = new JButton(AppSettings.getString("Cancel"));
    this.addressField = new JTextField(target.getIpAddress(), 20);
    // An agent being edited keeps its address; only a new agent gets an editable field.
    this.addressField.setEditable(newAgent);
    // The port is shown as text, for example 161 becomes "161".
    this.portField = new JTextField("" + target.getPort());
    // Versions are matched as text: VersionListener compares the selection with "3", and the
    // constructor selects "" + the target's version.
    this.versionCombo = new JComboBox(OptionsDialog.snmpVersions);
    this.readCommunityField = new JPasswordField(target.getReadCommunity());
    this.writeCommunityField = new JPasswordField(target.getWriteCommunity());
    this.userNameField = new JTextField(target.getUser());
    this.authProtocolCombo = new JComboBox(OptionsDialog.authAlgorithms);
    this.authPasswordField = new JPasswordField(target.getAuthPasswd());
    this.privProtocolCombo = new JComboBox(OptionsDialog.privAlgorithms);
    this.privPasswordField = new JPasswordField(target.getPrivPasswd());
    this.contextNameField = new JTextField(target.getContextName());
    this.authProtocolCombo.setSelectedItem(target.getAuth());
    // A privacy code of 0 selects the first entry of the list, and any other code selects the
    // second.
    this.privProtocolCombo.setSelectedIndex(target.getPriv() == 0 ? 0 : 1);
    // The listener is added before the version is selected because JComboBox.setSelectedItem fires
    // an action event. That event runs VersionListener once here, so the SNMPv3 fields start
    // enabled or disabled to match the stored version. Reversing the two lines would leave every
    // field enabled until the user changes the version.
    this.versionCombo.addActionListener(new VersionListener());
    this.versionCombo.setSelectedItem("" + target.getVersion());
    this.setTitle(AppSettings.getString(newAgent ? "Add Agent" : "Agent Properties"));
    this.buildLayout();
    // pack runs after buildLayout so the dialog is sized to the finished form.
    this.pack();
  }

  private void buildLayout() {
    this.okButton.addActionListener(new ConnectionSaveListener(this));
    this.cancelButton.addActionListener(new DisposeAction(this));
    // Column 1 holds right-aligned labels and column 3 holds the fields, which widen with the
    // dialog. The rows alternate a content row with a 3dlu gap, so the eleven label-field pairs
    // and the button panel sit on the odd rows 1 to 23.
    FormLayout layout = new FormLayout("right:pref, 3dlu, pref:grow", "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p");
    PanelBuilder builder = new PanelBuilder(layout);
    builder.setDefaultDialogBorder();
    CellConstraints cc = new CellConstraints();
    builder.addLabel(AppSettings.getString("IP Address"), cc.xy(1, 1));
    builder.add(this.addressField, cc.xy(3, 1));
    builder.addLabel(AppSettings.getString("Port"), cc.xy(1, 3));
    builder.add(this.portField, cc.xy(3, 3));
    builder.addLabel(AppSettings.getString("SNMP Version"), cc.xy(1, 5));
    builder.add(this.versionCombo, cc.xy(3, 5));
    builder.addLabel(AppSettings.getString("Read Community"), cc.xy(1, 7));
    builder.add(this.readCommunityField, cc.xy(3, 7));
    builder.addLabel(AppSettings.getString("Write Community"), cc.xy(1, 9));
    builder.add(this.writeCommunityField, cc.xy(3, 9));
    builder.addLabel(AppSettings.getString("USM User"), cc.xy(1, 11));
    builder.add(this.userNameField, cc.xy(3, 11));
    builder.addLabel(AppSettings.getString("Authentication Protocol"), cc.xy(1, 13));
    builder.add(this.authProtocolCombo, cc.xy(3, 13));
    builder.addLabel(AppSettings.getString("Authentication Password"), cc.xy(1, 15));
    builder.add(this.authPasswordField, cc.xy(3, 15));
    builder.addLabel(AppSettings.getString("Privacy Protocol"), cc.xy(1, 17));
    builder.add(this.privProtocolCombo, cc.xy(3, 17));
    builder.addLabel(AppSettings.getString("Privacy Password"), cc.xy(1, 19));
    builder.add(this.privPasswordField, cc.xy(3, 19));
    builder.addLabel(AppSettings.getString("Context Name"), cc.xy(1, 21));
    builder.add(this.contextNameField, cc.xy(3, 21));
    JPanel buttonPanel = new JPanel();
    buttonPanel.add(this.okButton);
    buttonPanel.add(this.cancelButton);
    builder.add(buttonPanel, cc.xy(3, 23));
    this.getContentPane().add(builder.getPanel());
    // Pressing Enter anywhere in the dialog triggers OK.
    this.getRootPane().setDefaultButton(this.okButton);
  }

  /**
   * Reports whether OK closed the dialog.
   */
  public boolean isOk() {
    return this.confirmed;
  }

  /**
   * Reports whether OK changed any value of the target.
   */
  public boolean isChanged() {
    return this.setResult;
  }

  public SnmpTarget getAgentProp() {
    return this.target;
  }

  /**
   * Enables the SNMPv3 fields for version 3 only.
   */
  private class VersionListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      // With no selection, getSelectedItem returns null, which does not equal "3", so the SNMPv3
      // fields are disabled.
      boolean v3 = "3".equals(versionCombo.getSelectedItem());
      userNameField.setEnabled(v3);
      authProtocolCombo.setEnabled(v3);
      authPasswordField.setEnabled(v3);
      privProtocolCombo.setEnabled(v3);
      privPasswordField.setEnabled(v3);
      contextNameField.setEnabled(v3);
    }
  }
}
