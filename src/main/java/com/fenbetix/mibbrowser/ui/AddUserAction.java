/*
 * Adds an SNMPv3 user to an Options dialog table: the action opens an AddTrapReceiverDialog over a
 * blank user record and, only when the dialog reports OK, appends the record's fields to the table
 * model as one new row.
 */
package com.fenbetix.mibbrowser.ui;

import com.valnedor.EditableTable;
import com.valnedor.UiUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

class AddUserAction implements ActionListener {
   private EditableTable table;
   private final OptionsDialog parent;

   public AddUserAction(OptionsDialog parent, EditableTable table) {
      this.parent = parent;
      this.table = table;
   }

   public void actionPerformed(ActionEvent event) {
      SnmpV3UserInfo userInfo = new SnmpV3UserInfo("");
      AddTrapReceiverDialog dialog = new AddTrapReceiverDialog(this.parent, true, userInfo);
      UiUtils.centerOnFrame(MibBrowser.getFrame(), dialog);
      dialog.setVisible(true);
      if (dialog.isOk()) {
         DefaultTableModel model = (DefaultTableModel)this.table.getModel();
         Vector row = new Vector();
         row.add(userInfo.getUsername());
         row.add(userInfo.getEngineID());
         row.add(userInfo.getAuth());
         String value = userInfo.getAuthPasswd();
         // With MibBrowser.flag at 0 the row is username, engine ID, auth algorithm, auth
         // password, privacy algorithm name, privacy password, security level; getPriv() 0 picks
         // privAlgorithms[0], any other value privAlgorithms[1].
         if (MibBrowser.flag == 0) {
            row.add(value);
            value = userInfo.getPriv() == 0 ? OptionsDialog.privAlgorithms[0] : OptionsDialog.privAlgorithms[1];
         }

         row.add(value);
         row.add(userInfo.getPrivPasswd());
         row.add(userInfo.getSecurityLevel());
         model.addRow(row);
      }

   }
}
