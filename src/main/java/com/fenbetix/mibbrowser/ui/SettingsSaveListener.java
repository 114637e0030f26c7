/*
 * Handles the OK action of OptionsDialog: it commits pending table edits, stores the general
 * options, MIB list, agents and traps into the BrowserConfig from OptionsDialog.getConfig, and
 * closes the dialog. A non-integer in a parsed field raises NumberFormatException, which shows an
 * error and leaves the dialog open for correction.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

import com.fenbetix.util.AppSettings;
import com.fenbetix.util.ErrorLogger;

class SettingsSaveListener implements ActionListener {
    private final OptionsDialog owner;

    SettingsSaveListener(OptionsDialog opt) {
        owner = opt;
    }

    public void actionPerformed(ActionEvent e) {
        int flag = MibBrowser.flag;
        try {
            // Cells still being edited are committed first, so OK keeps what the user typed.
            stopEditing(OptionsDialog.getAgentTable(owner));
            stopEditing(OptionsDialog.getTrapTable(owner));
            // Parsed only as a check: the value is discarded, but a non-integer port throws before
            // anything is stored.
            Integer.parseInt(OptionsDialog.getAgentPortField(owner).getText());
            // The logging level is read once so the same string goes to setGeneral and to
            // ErrorLogger.setLevel. Every field is parsed while setGeneral's arguments are built,
            // so a bad number aborts before setGeneral runs; setGeneral's result is stored as the
            // dialog's modified state.
            String s = OptionsDialog.getLoggingCombo(owner).getSelectedItem().toString();
            // Save general options first
            OptionsDialog.setModified(owner,
                    OptionsDialog.getConfig().setGeneral(
                            Integer.parseInt(OptionsDialog.getRetriesField(owner).getText()),
                            Integer.parseInt(OptionsDialog.getTimeoutField(owner).getText()),
                            OptionsDialog.getLenientCheck(owner).isSelected(),
                            s,
                            Integer.parseInt(OptionsDialog.getTrapPortField(owner).getText()),
                            Integer.parseInt(OptionsDialog.getCharNumField(owner).getText()),
                            OptionsDialog.getSingleTreeCheck(owner).isSelected(),
                            -1
                    ));
            if (flag == 0) {
                // saveGeneral and the logging-level change run only when setGeneral reported a
                // change, while saveFromFields runs either way.
                if (OptionsDialog.isModified(owner)) {
                    OptionsDialog.getConfig().saveGeneral();
                    // Also apply the changes in logging level, if this has changed
                    ErrorLogger.setLevel(s);
                }
                OptionsDialog.saveFromFields(owner);
            }

            // Now the tables
            DefaultTableModel model = (DefaultTableModel) OptionsDialog.getMibTable(owner).getModel();
            // The result of isMibsChanged is passed to removeOthers and decides whether saveMibs
            // runs.
            boolean mibsChanged = OptionsDialog.getConfig().isMibsChanged(model);
            BrowserConfig bConf = OptionsDialog.getConfig();
            if (flag == 0) {
                bConf.removeOthers(mibsChanged);
                if (mibsChanged) {
                    bConf = OptionsDialog.getConfig();
                    bConf.saveMibs(model);
                }
            } else {
                bConf.saveMibs(model);
            }
            // Now the agents and traps.
            model = (DefaultTableModel) OptionsDialog.getAgentTable(owner).getModel();
            // Agents and traps are saved on every OK, whether or not they changed.
            OptionsDialog.getConfig().saveAgents(model);

            model = (DefaultTableModel) OptionsDialog.getTrapTable(owner).getModel();
            OptionsDialog.getConfig().saveTraps(model);
        } catch (NumberFormatException ex) {
            // error message..
            JOptionPane.showMessageDialog(owner, AppSettings.getString("Input Error!\nOnly accept integer in some text fields."), "Error"
                    , JOptionPane.ERROR_MESSAGE);
            // Returning skips dispose, so the dialog stays open with the user's input.
            return;
        }
        owner.dispose();
    }

    /**
     * Commits an in-progress cell edit to the table model, so the saves that follow see it.
     */
    private static void stopEditing(javax.swing.JTable table) {
        if (table.isEditing())
            table.getCellEditor().stopCellEditing();
    }
}
