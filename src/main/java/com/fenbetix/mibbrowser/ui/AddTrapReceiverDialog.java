/*
 * Dialog for entering an SNMPv3 user: username, engine ID, authentication and privacy protocols
 * with their passwords, and a security level. The fields sit in a two-column JGoodies form with OK
 * and Cancel buttons. Both button listeners get the dialog itself, and the fields and flags are
 * package-private so they can be read and set from outside. Callers show the dialog, then read
 * isOk and isChanged.
 */
package com.fenbetix.mibbrowser.ui;

import com.fenbetix.util.AppSettings;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Container;
import java.awt.Dialog;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class AddTrapReceiverDialog extends JDialog {
  JButton okButton;
  JButton cancelButton;
  JTextField usernameField;
  JTextField engineIdField;
  JComboBox authProtocolCombo;
  JPasswordField authPasswordField;
  JComboBox privProtocolCombo;
  JPasswordField privPasswordField;
  JComboBox securityLevelCombo;
  /**
   * Stored as the caller passed it; nothing in this class reads it.
   */
  SnmpV3UserInfo receiver;
  /**
   * Both flags start false in the constructor, so a dialog closed without either listener setting
   * them reports not ok and not changed.
   */
  boolean ok;
  boolean changed;

  public AddTrapReceiverDialog(Dialog owner, boolean modal, SnmpV3UserInfo receiver) {
    super(owner, modal);
    this.okButton = new JButton(AppSettings.getString("Ok"));
    this.cancelButton = new JButton(AppSettings.getString("Cancel"));
    this.usernameField = new JTextField();
    this.engineIdField = new JTextField();
    this.authProtocolCombo = new JComboBox();
    this.authProtocolCombo.addItem("MD5");
    this.authProtocolCombo.addItem("SHA");
    this.authPasswordField = new JPasswordField();
    this.privProtocolCombo = new JComboBox();
    this.privProtocolCombo.addItem("DES");
    this.privProtocolCombo.addItem("AES");
    this.privPasswordField = new JPasswordField();
    this.securityLevelCombo = new JComboBox();
    // The levels are listed from weakest to strongest: index 0 is neither auth nor priv, index 2
    // is both.
    this.securityLevelCombo.addItem("no auth, no priv");
    this.securityLevelCombo.addItem("auth, no priv");
    this.securityLevelCombo.addItem("auth, priv");
    this.ok = false;
    this.changed = false;
    this.receiver = receiver;
    // The layout is built before pack so that pack sizes the dialog to the finished form.
    this.buildLayout();
    this.pack();
  }

  private void buildLayout() {
    this.setTitle(AppSettings.getString("Add Trap Receiver"));
    this.okButton.addActionListener(new SnmpUserOkListener(this));
    this.cancelButton.addActionListener(new SnmpUserCancelListener(this));
    Container contentPane = this.getContentPane();
    // Each pref-height row is followed by a 3dlu gap, so controls sit on odd rows 1 to 13 and the
    // buttons on row 15. Row 17 is left empty.
    FormLayout layout = new FormLayout("right:pref, 3dlu, pref:grow", "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p");
    PanelBuilder builder = new PanelBuilder(layout);
    builder.setDefaultDialogBorder();
    CellConstraints constraints = new CellConstraints();
    builder.addLabel("Username", constraints.xy(1, 1));
    builder.add(this.usernameField, constraints.xy(3, 1));
    builder.addLabel("Engine ID", constraints.xy(1, 3));
    builder.add(this.engineIdField, constraints.xy(3, 3));
    builder.addLabel("Authentication Protocol", constraints.xy(1, 5));
    builder.add(this.authProtocolCombo, constraints.xy(3, 5));
    builder.addLabel("Authentication Password", constraints.xy(1, 7));
    builder.add(this.authPasswordField, constraints.xy(3, 7));
    builder.addLabel("Privacy Protocol", constraints.xy(1, 9));
    builder.add(this.privProtocolCombo, constraints.xy(3, 9));
    builder.addLabel("Privacy Password", constraints.xy(1, 11));
    builder.add(this.privPasswordField, constraints.xy(3, 11));
    builder.addLabel("Security Level", constraints.xy(1, 13));
    builder.add(this.securityLevelCombo, constraints.xy(3, 13));
    JPanel buttonPanel = new JPanel();
    buttonPanel.add(this.okButton);
    buttonPanel.add(this.cancelButton);
    // An empty label fills column 1 so the button panel lines up under the input column.
    builder.addLabel("", constraints.xy(1, 15));
    builder.add(buttonPanel, constraints.xy(3, 15));
    contentPane.add(builder.getPanel());
    // Pressing Enter in the dialog triggers OK.
    this.getRootPane().setDefaultButton(this.okButton);
  }

  public boolean isOk() {
    return this.ok;
  }

  public boolean isChanged() {
    return this.changed;
  }
}
