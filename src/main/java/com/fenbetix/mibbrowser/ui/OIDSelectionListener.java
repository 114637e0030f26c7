/*
 * Copies the OID of a newly selected result-table row into the frame's OID combo box after
 * resolving it through the MIB lookup.
 */
package com.fenbetix.mibbrowser.ui;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import com.fenbetix.snmp.Mibs;

class OIDSelectionListener implements ListSelectionListener
{
    JTable table;
    ResultTableModel model;
    OIDSelectionListener(JTable table, ResultTableModel model)
    {
        this.model=model;
        this.table=table;
    }

    public void valueChanged(final ListSelectionEvent evt)
    {
        // Only events from this table's row selection model are handled.
        if(evt.getSource()!=table.getSelectionModel())return;
        if(!table.getRowSelectionAllowed())return;
        int row = table.getSelectedRow();
        // -1 means no row is selected, for example after the selection is cleared.
        if(row<0)return;
        Object oid = model.getValueAt(row, 0);
        if(oid==null) return;
        String oidValue=Mibs.lookupOID(oid.toString()).toString();
        // Column 0 must hold an OIDInfo; its value is carried over unchanged, and only the OID
        // text is replaced by the lookup result.
        MibBrowserFrame.updateOIDCombo(new OIDInfo(oidValue,((OIDInfo) oid).value));

    }

}
