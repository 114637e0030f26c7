/*
 * Writes an SNMP table model to a comma-separated file picked in a save dialog. actionPerformed
 * shows a chooser filtered by CsvFileFilter and picks the model to export. That model is the
 * panel's own one when the panel is an SnmpTablePanel, and otherwise the one given at
 * construction. It hands that model to the static writeInforIntoFile, which writes a header line
 * of column names and then one line per table row. Write errors are shown in a message dialog
 * rather than passed on.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import com.fenbetix.snmp.SnmpTableModel;

class CsvExportAction
        implements ActionListener {
    JPanel panel;
    SnmpTableModel tableModel;

    public CsvExportAction(JPanel tablePanel, SnmpTableModel tableModel) {
        this.panel = tablePanel;
        this.tableModel = tableModel;
    }

    public void actionPerformed(ActionEvent event) {
        CsvFileFilter filter = new CsvFileFilter(this);
        JFileChooser saveFileChooser = new JFileChooser();
        // The preset name only fills the chooser's name field; the chosen path is used exactly as
        // returned, so no extension is added to a name typed without one.
        saveFileChooser.setSelectedFile(new File("*.CSV"));
        saveFileChooser.setFileFilter(filter);
        // A null parent means the dialog is not tied to any window and is centered on screen.
        int option = saveFileChooser.showSaveDialog(null);
        if (option == JFileChooser.APPROVE_OPTION) {
            try {
                // The panel's current model is written, so data re-read by Refresh is exported.
                SnmpTableModel model = panel instanceof SnmpTablePanel ? ((SnmpTablePanel) panel).model : tableModel;
                writeInforIntoFile(model, saveFileChooser.getSelectedFile().getPath());
            }

            catch (IOException ioe) {
                JOptionPane.showMessageDialog(null, ioe);
            }
        }
    }

    /**
     * Each line ends with CRLF, and fields are separated by commas with none after the last field.
     * Column names are written as they are, without quoting. A null cell writes nothing, so a row
     * of "a", null, "b" becomes a,,b.
     */
    public static void writeInforIntoFile(SnmpTableModel tableModel, String fileName)
            throws IOException {
        FileWriter fw = new FileWriter(fileName);
        int columns = tableModel.getColumnCount();
        int rows = tableModel.getRowCount();
        String columnName;
        Object cellValue;
        int i = 0;
        while (i < columns) {
            columnName = tableModel.getColumnName(i);
            fw.write(columnName);
            if (i < columns - 1) {
                fw.write(",");
            }
            i++;
        }
        fw.write("\r\n");

        i = 0;
        while (i < rows) {
            int j = 0;
            while (j < columns) {
                cellValue = tableModel.getValueAt(i, j);
                if (cellValue != null) {
                    String text = cellValue.toString();
                    // A value with a comma or line break, such as a system description, is quoted
                    // and its quotes doubled, so it stays one field.
                    if (text.indexOf(',') >= 0 || text.indexOf('\n') >= 0 || text.indexOf('\r') >= 0) {
                        // Only values holding a comma or a line break are quoted; for example, the
                        // value a,"b" is written as "a,""b""".
                        text = "\"" + text.replaceAll("\"", "\"\"") + "\"";
                    }
                    fw.write(text);
                }

                if (j < columns - 1) {
                    fw.write(",");
                }
                j++;
            }
            fw.write("\r\n");
            i++;
        }

        fw.flush();
        fw.close();
    }
}
