/*
 * Background thread that fetches an SNMP table for an SnmpTablePanel and then builds the table
 * view inside it. The data comes either from the columns listed in the panel's oidList or, when
 * that list is empty, from the whole table found for the panel's OID through its session. After a
 * successful load it stores the model, table and scroll pane on the panel and wires the export,
 * rotate, refresh and poll actions, with refresh and polling sharing one TableRefresher. A failure
 * either shows a message and stops, or also removes the last tab of the main pane when no table
 * was found.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import com.fenbetix.snmp.SnmpException;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.SnmpTableModel;
import com.fenbetix.util.AppSettings;
import com.fenbetix.util.ErrorLogger;
import com.valnedor.RowHeader;

/**
 * Load SNMP table in a separate thread
 */
class TableLoader extends Thread {
    /**
     * Set back on the panel once loading ends, on both the column-list path and the lookup path.
     */
    Cursor cursor;
    private final SnmpTablePanel panel;

    public TableLoader(SnmpTablePanel pl, Cursor c) {
        panel = pl;
        cursor = c;
    }

    public void run() {
        int flag = MibBrowser.flag;
        SnmpTableModel tableModel = null;
        Vector list = panel.oidList;
        // A non-empty oidList means the columns are already chosen, so only those are read.
        // Otherwise the table OID is derived from panel.oid.
        if (list != null && list.size() > 0) {
            //columns are already selected
            tableModel = SnmpTablePanel.getSnmpTableModel(panel.session, panel.oidList);
            panel.setCursor(cursor);
        } else {
            try {
                String tableOID = SnmpUtil.getTableOID(new Oid(panel.oid));
                // A null table OID leaves the model null, which leads to the handling below.
                if (tableOID != null) {
                    int maxVbs = MibBrowser.getConfig().getMaxVbs();
                    tableModel = panel.session.snmpGetTable(tableOID, maxVbs);
                }
            } catch (SnmpException ex) {
                // The message is shown only when a session exists and its state is not STOPPED.
                // Otherwise the null-model check below ends the run.
                if (panel.session != null && panel.session.getState() != SnmpSession.STOPPED) {
                    AppSettings.showErrorMessage(panel, AppSettings.CONNECT_ERROR_MSG);
                    return;
                }
            } catch (IOException ex) {
                // An IOException ends the run and is logged in every case, while the dialog
                // appears only for a session that is not STOPPED.
                if (panel.session != null && panel.session.getState() != SnmpSession.STOPPED) {
                    // error message..
                    AppSettings.showErrorMessage(panel, ex.getMessage());
                }
                ErrorLogger.error(ex);
                return;
            } finally {
                // Runs on every outcome of the try, including the early returns, so the cursor is
                // restored even when loading fails.
                panel.setCursor(cursor);
            }
        }

        if (flag == 0) {
            // With no model, a session not STOPPED gets an error dialog. The last tab of
            // the main pane is then removed, on the assumption that it belongs to this table.
            if (tableModel == null) {


                if (panel.session != null) {
                    if (panel.session.getState() == SnmpSession.STOPPED) {
                        ;
                    } else {
                        JOptionPane.showMessageDialog(panel.ownerFrame,
                                AppSettings.getString("Table not found in loaded MIBs.\n" +
                                        "Please select a table node from the MIB tree."),
                                "Error",
                                JOptionPane.ERROR_MESSAGE);
                        ResultTabPane tabPane = MibBrowserFrame.getMainTabbedPane();
                        tabPane.removeTabAt(tabPane.getTabCount() - 1);
                        return;

                    }
                }
                return;
            }
        }
        tableModel.setTranslateValue(true);
        panel.model = tableModel;
        // Table, scroll pane and model are kept on the panel, where the export action and the
        // poller reach them. updateUI refreshes the panel after the scroll pane is added.
        panel.table = SnmpTablePanel.createTable(panel, tableModel);
        panel.scroll = new JScrollPane(panel.table);
        panel.add(panel.scroll, BorderLayout.CENTER);
        panel.updateUI();
        //set row header width
        RowHeader rowHeader = panel.table.getCTableRowHeader();
        if (flag == 0) {
            if (rowHeader != null) {
                rowHeader.setWidth(30);
            }
        } else {
            rowHeader.setWidth(30);
        }

        // The export action receives the loaded model, and the buttons are enabled only now that a
        // table exists.
        ActionListener exportAction = new CsvExportAction(panel, panel.model);
        panel.exportButton.addActionListener(exportAction);
        panel.exportButton.setEnabled(true);
        panel.rotateButton.setEnabled(true);
        panel.refreshButton.setEnabled(true);
        panel.pollButton.setEnabled(true);
        panel.pollButton.setEnabled(false);

        ActionListener rotateTableAction = new ViewFlipListener(panel, panel);
        // One TableRefresher serves the refresh button directly and polling through
        // PollToggleListener, using the same session, table OID and column list as the load.
        TableRefresher poller = new TableRefresher(panel.ownerFrame, panel, panel.session,
                SnmpUtil.getTableOID(new Oid(panel.oid)), panel.oidList);
        panel.sessionManager = new PollToggleListener(poller, panel.table);
        panel.rotateButton.addActionListener(rotateTableAction);
        panel.refreshButton.addActionListener(poller);
        panel.pollButton.addActionListener(panel.sessionManager);
    }
}
