/*
 * Saves the port color settings. When the dialog's checkbox is selected, it parses the threshold
 * field, sorts the dialog's records by their natural order, refreshes the table, saves the
 * threshold with the records through PortUtilConfig and confirms. When the checkbox is off, the
 * handler returns without saving or sorting.
 */
package com.fenbetix.monitor.chart;

import com.fenbetix.util.AppSettings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;

import javax.swing.JOptionPane;

class SaveSettingsListener
  implements ActionListener
{
  private final PortColorDialog dialog;
  SaveSettingsListener(PortColorDialog portpane)
  {
    dialog = portpane;
  }

  public void actionPerformed(ActionEvent e)
  {
    boolean checked = PortColorDialog.isCheckBoxSelected(dialog);
    int threshold = -1;
    if(checked)
    {
      // Text that is not an integer makes Integer.valueOf throw NumberFormatException, so nothing
      // is sorted or saved.
      threshold = Integer.valueOf(PortColorDialog.getValueField(dialog).getText().trim()).intValue();
    }
    else
    {
      return;
    }
    // Sorting the same list the table model shows keeps the table order the same as the saved
    // order.
    Collections.sort(PortColorDialog.getPortUtilRecords(dialog));
    PortColorDialog.getTableModel(dialog).fireTableDataChanged();
    PortUtilConfig.savePortUtilData(threshold, PortColorDialog.getPortUtilRecords(
      dialog));
    JOptionPane.showMessageDialog(dialog, AppSettings.getString("SET_succeeded", "Setttings updated."));
  }

}
