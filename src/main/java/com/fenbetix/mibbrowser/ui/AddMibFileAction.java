/*
 * Adds a MIB file path, picked in a file chooser, to the options dialog's table as a new one-cell
 * row. The chooser opens in the directory held by OptionsDialog.getMibFile. When MibBrowser.flag
 * is 0 and the user approves, the row is added unless isAlreadyLoaded finds the same path.
 * Otherwise an error dialog is shown.
 */
package com.fenbetix.mibbrowser.ui;

import com.valnedor.EditableTable;
import com.fenbetix.util.AppSettings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

class AddMibFileAction implements ActionListener {
  private EditableTable resultTable;

  private final OptionsDialog owner;

  public AddMibFileAction(OptionsDialog owner, EditableTable resultTable) {
    this.owner = owner;
    this.resultTable = resultTable;
  }

  public void actionPerformed(ActionEvent event) {
    int flag = MibBrowser.flag;
    JFileChooser chooser = new JFileChooser();
    chooser.setCurrentDirectory(OptionsDialog.getMibFile());
    if (flag == 0) {
      int result = chooser.showOpenDialog(this.owner);
      // Cancel or error adds nothing and leaves the stored directory unchanged.
      if (result != JFileChooser.APPROVE_OPTION) {
        return;
      }

      // The chooser's directory is saved, not the chosen file, so the next chooser reopens in the
      // same folder.
      OptionsDialog.setMibFile(chooser.getCurrentDirectory());
    }

    String path = chooser.getSelectedFile().getAbsolutePath();
    if (flag == 0) {
      if (!this.isAlreadyLoaded(path)) {
        DefaultTableModel model = (DefaultTableModel)this.resultTable.getModel();
        Vector row = new Vector();
        row.add(path);
        model.addRow(row);
        return;
      }
    }

    // Reached when the path is already a row, and also whenever MibBrowser.flag is not 0.
    JOptionPane.showMessageDialog(this.owner, AppSettings.getString("Loading MIB Error!\nThe MIB has already been loaded!"), "Error", JOptionPane.ERROR_MESSAGE);
  }

  /**
   * Builds a one-element Vector holding the path and looks for it among the model's row Vectors.
   * Vector equality compares element by element, so only a row holding this path and nothing else
   * matches.
   */
  private boolean isAlreadyLoaded(String path) {
    DefaultTableModel model = (DefaultTableModel)this.resultTable.getModel();
    Vector rows = model.getDataVector();
    Vector row = new Vector();
    row.add(path);
    return rows.contains(row);
  }
}
