/*
 * Removes the selected row from the options dialog's agent table. When MibBrowser.flag is 0 it
 * also removes the matching agent from the main address combo. The row's cells are read as
 * address, two integers and two strings, plus six more strings for SNMPv3. They are rebuilt into
 * an SnmpTarget, which is passed to the combo's removeItem.
 */
package com.fenbetix.mibbrowser.ui;

import com.valnedor.EditableTable;
import com.fenbetix.util.SnmpTarget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

class RemoveAddressAction implements ActionListener {
  private EditableTable resultTable;
  private final OptionsDialog parentPanel;

  public RemoveAddressAction(OptionsDialog parentPanel, EditableTable resultTable) {
    this.parentPanel = parentPanel;
    this.resultTable = resultTable;
  }

  public void actionPerformed(ActionEvent event) {
    int flag = MibBrowser.flag;
    DefaultTableModel model = (DefaultTableModel)this.resultTable.getModel();
    int selectedRow = this.resultTable.getSelectedRow();
    int rowCount = model.getRowCount();
    // With flag 0, nothing happens when the table is empty or no row is selected (-1).
    if (flag != 0 || rowCount > 0) {
      if (flag != 0 || selectedRow != -1) {
        Vector row = (Vector)model.getDataVector().get(selectedRow);

        // Any parse or conversion failure only prints its trace; the row is still removed from the
        // table below.
        try {
          SnmpTarget target = new SnmpTarget(row.get(0).toString(), Integer.parseInt(row.get(1).toString()), Integer.parseInt(row.get(2).toString()), row.get(3).toString(), row.get(4).toString());
          if (flag == 0) {
            if (target.isSnmpV3()) {
              target.setV3Params(row.get(5).toString(), row.get(6).toString(), row.get(7).toString(), row.get(8).toString(), row.get(9).toString(), row.get(10).toString());
            }

            AddressComboRegistry.getAddressCombo().removeItem(target);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }

        model.removeRow(selectedRow);
      }
    }
  }
}
