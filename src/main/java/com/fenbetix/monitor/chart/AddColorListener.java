/*
 * Handles the dialog's add button. Each press either warns that the color table is full, or picks
 * a percent and a color through the dialog, stores the pair as a new PortUtilConfig entry and
 * refreshes the table.
 */
package com.fenbetix.monitor.chart;

import com.fenbetix.util.AppSettings;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.JTable;

class AddColorListener
  implements ActionListener
{
  private final PortColorDialog dialog;
  AddColorListener(PortColorDialog portpane)
  {
    dialog = portpane;
  }

  public void actionPerformed(ActionEvent e)
  {
    JTable table = PortColorDialog.getColorTable(dialog);
    // If the table already has as many rows as COLORS has entries, nothing is added and only a
    // warning is shown.
    if(table.getRowCount() == PortColorDialog.COLORS.length)
    {
      JOptionPane.showMessageDialog(dialog.getOwner(),
                                    AppSettings.getString("SetColorWarning", " You had set all the color."));
    }
    else
    {
      String percent = (String)PortColorDialog.chooseValue(dialog, PortColorDialog.PERCENTS, 0);
      Color color = (Color)PortColorDialog.chooseValue(dialog, PortColorDialog.COLORS, 1);
      PortUtilConfig.addNewPortUtilData(percent, color);
      // Makes the table re-read its model so the entry just added becomes visible.
      PortColorDialog.getTableModel(dialog).fireTableDataChanged();
    }
  }

}
