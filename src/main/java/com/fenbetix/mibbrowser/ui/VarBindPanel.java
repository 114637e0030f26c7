/*
 * Holds the editing widgets for one SNMP variable binding (OID, data type and value) and lays them
 * out as a labelled form. The constructor resolves the given source object to a numeric OID. It
 * then preselects a data type from that source, either from an existing SnmpValue or from the MIB
 * syntax of a tree node. The getters return the widget contents as plain text, so callers receive
 * whatever the user has typed or chosen, including the combo's display label as the type.
 */
package com.fenbetix.mibbrowser.ui;

import com.fenbetix.snmp.Counter32;
import com.fenbetix.snmp.Counter64;
import com.fenbetix.snmp.SnmpGauge32;
import com.fenbetix.snmp.IntegerValue;
import com.fenbetix.snmp.IpAddress;
import com.fenbetix.snmp.Mibs;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.OctetStringValue;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.snmp.SnmpTimeTicks;
import com.fenbetix.snmp.UnsignedInteger32;
import com.fenbetix.util.AppSettings;
import com.fenbetix.util.MibNode;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

class VarBindPanel {
   private JTextField oidField;
   private JTextField valueField;
   private JComboBox typeCombo;
   /**
    * Kept for updateType, which inspects its runtime class. An OIDInfo or a MibTreeNodeItem can
    * lead to a type preselection; anything else leaves the first combo entry selected.
    */
   private Object oidSource;

   public VarBindPanel(Object oidSource) {
      this.oidSource = oidSource;
      this.oidField = new JTextField();
      this.valueField = new JTextField();
      this.typeCombo = new JComboBox();
      String sourceText = this.oidSource.toString();
      // The source's toString is resolved through Mibs, so the OID field starts with the numeric
      // form even when the source shows a name.
      Oid oid = Mibs.lookupOID(sourceText);
      this.oidField.setText(oid.toString());
      // The combo lists ten labels, and updateType and getType work with these exact strings, so
      // renaming a label means changing its matches too. BITS is never preselected and can only be
      // chosen by the user.
      this.typeCombo.addItem("Octet String");
      this.typeCombo.addItem("Integer");
      this.typeCombo.addItem("OID");
      this.typeCombo.addItem("Gauge");
      this.typeCombo.addItem("32-bit Counter");
      this.typeCombo.addItem("Ip Address");
      this.typeCombo.addItem("TimeTicks");
      this.typeCombo.addItem("64-bit Counter");
      this.typeCombo.addItem("Unsigned Integer");
      this.typeCombo.addItem("BITS");
      // Must run after the items are added, because it selects entries by label.
      this.updateType();
   }

   private void updateType() {
      boolean flagged = MibBrowser.flag != 0;
      // If the OID text has no MIB name, no preselection happens and the combo keeps its first
      // item, Octet String.
      Object source = Mibs.translateOID(this.oidField.getText(), false);
      if (!flagged) {
         if (source == null) {
            return;
         }
         source = this.oidSource;
      }

      Object value;
      if (flagged) {
         value = this.oidSource;
      } else {
         // Only OIDInfo and MibTreeNodeItem sources carry type information. An OIDInfo contributes
         // its value field, which may itself be an SnmpValue or a MibTreeNodeItem.
         if (!(source instanceof OIDInfo) && !(this.oidSource instanceof MibTreeNodeItem)) {
            return;
         }

         if (this.oidSource instanceof OIDInfo) {
            value = ((OIDInfo)this.oidSource).value;
         } else {
            value = this.oidSource;
         }
      }

      // The checks run in order and the first instanceof that matches wins. An SnmpValue of none
      // of these classes leaves the selection unchanged.
      if (value instanceof SnmpValue) {
         if (!flagged) {
            if (value instanceof IntegerValue) {
               this.typeCombo.setSelectedItem("Integer");
               return;
            }

            if (value instanceof SnmpGauge32) {
               this.typeCombo.setSelectedItem("Gauge");
               return;
            }

            if (value instanceof Counter32) {
               this.typeCombo.setSelectedItem("32-bit Counter");
               return;
            }

            if (value instanceof SnmpTimeTicks) {
               this.typeCombo.setSelectedItem("TimeTicks");
               return;
            }

            if (value instanceof UnsignedInteger32) {
               this.typeCombo.setSelectedItem("Unsigned Integer");
               return;
            }

            if (value instanceof Counter64) {
               this.typeCombo.setSelectedItem("64-bit Counter");
               return;
            }

            if (value instanceof IpAddress) {
               this.typeCombo.setSelectedItem("Ip Address");
               return;
            }

            if (value instanceof Oid) {
               this.typeCombo.setSelectedItem("OID");
               return;
            }

            if (value instanceof OctetStringValue) {
               this.typeCombo.setSelectedItem("Octet String");
            }
            return;
         }
      } else if (flagged || !(value instanceof MibTreeNodeItem)) {
         return;
      }

      MibNode node = ((MibTreeNodeItem)value).getMibTreeNode();
      // With MibBrowser.flag nonzero, this path always ends with Octet String selected.
      if (flagged) {
         if (node.getSyntaxType().equalsIgnoreCase("Integer")) {
            this.typeCombo.setSelectedItem("OID");
         }
         this.typeCombo.setSelectedItem("Octet String");
         return;
      }

      // Syntax names are compared ignoring case, so "INTEGER" selects Integer. The MIB spellings
      // "IpAddress" and "OBJECT IDENTIFIER" map to the labels "Ip Address" and "OID".
      if (node.getSyntaxType().equalsIgnoreCase("Integer")) {
         this.typeCombo.setSelectedItem("Integer");
         return;
      }

      if (node.getSyntaxType().equalsIgnoreCase("Gauge")) {
         this.typeCombo.setSelectedItem("Gauge");
         return;
      }

      if (node.getSyntaxType().equalsIgnoreCase("32-bit Counter")) {
         this.typeCombo.setSelectedItem("32-bit Counter");
         return;
      }

      if (node.getSyntaxType().equalsIgnoreCase("TimeTicks")) {
         this.typeCombo.setSelectedItem("TimeTicks");
         return;
      }

      if (node.getSyntaxType().equalsIgnoreCase("Unsigned Integer")) {
         this.typeCombo.setSelectedItem("Unsigned Integer");
         return;
      }

      if (node.getSyntaxType().equalsIgnoreCase("64-bit Counter")) {
         this.typeCombo.setSelectedItem("64-bit Counter");
         return;
      }

      if (node.getSyntaxType().equalsIgnoreCase("IpAddress")) {
         this.typeCombo.setSelectedItem("Ip Address");
         return;
      }

      if (node.getSyntaxType().equalsIgnoreCase("OBJECT IDENTIFIER")) {
         this.typeCombo.setSelectedItem("OID");
         return;
      }

      // Any syntax not listed above, such as DisplayString, falls back to Octet String.
      this.typeCombo.setSelectedItem("Octet String");
   }

   public String getType() {
      // Returns the display label, for example "64-bit Counter", rather than a type object.
      return this.typeCombo.getSelectedItem().toString();
   }

   public String getOid() {
      // Returns the field text untrimmed and as edited, which may differ from the OID the
      // constructor filled in.
      return this.oidField.getText();
   }

   public String getValue() {
      return this.valueField.getText();
   }

   public JComponent createPane(int index, boolean hideSeparator) {
      // Column 1 holds right-aligned labels and column 3 grows with the width. Rows 1, 3, 5 and 7
      // carry the separator, OID, type and value, with 3dlu gaps between them.
      FormLayout layout = new FormLayout("right:pref, 3dlu, pref:grow", "p, 3dlu, p, 3dlu, p, 3dlu, p");
      PanelBuilder builder = new PanelBuilder(layout);
      builder.setDefaultDialogBorder();
      CellConstraints constraints = new CellConstraints();
      boolean flagged = MibBrowser.flag != 0;
      // With MibBrowser.flag nonzero, nothing is added and the builder's empty bordered panel is
      // returned.
      if (!flagged) {
         if (!hideSeparator) {
            String label = AppSettings.getString("varbind", "Variable Bind");
            String oidName = Mibs.translateOID(this.oidField.getText().trim(), false);
            // Example: the label "Variable Bind", index 2 and a resolvable OID give "Variable Bind
            // 2 (ifIndex) :". Without a MIB name the title is "Variable Bind 2 :".
            String title = label + " " + index;
            if (oidName != null) {
               title = title + " (" + oidName + ")";
            }

            title = title + " :";
            builder.addSeparator(title, constraints.xywh(1, 1, 3, 1));
         }

         builder.addLabel(AppSettings.getString("OID "), constraints.xy(1, 3));
         builder.add(this.oidField, constraints.xy(3, 3));
         builder.addLabel(AppSettings.getString("Data Type "), constraints.xy(1, 5));
         builder.add(this.typeCombo, constraints.xy(3, 5));
         builder.addLabel(AppSettings.getString("Value "), constraints.xy(1, 7));
         builder.add(this.valueField, constraints.xy(3, 7));
      }

      return builder.getPanel();
   }
}
