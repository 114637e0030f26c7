package com.fenbetix.snmp;

import com.fenbetix.util.MibNode;
import com.fenbetix.util.MibTables;
import java.util.Vector;
import javax.swing.table.AbstractTableModel;

/**
 * An SNMP table read from an agent: one VarBindList per column, cells by row. Columns are named
 * after their MIB objects and carry the MIB syntax name (e.g. DisplayString, DateAndTime) that
 * decides how octet strings are shown. Missing cells hold an empty VarBind.
 */
public class SnmpTableModel extends AbstractTableModel {
    protected Vector _columns = new Vector();
    protected Vector _columnDataTypes = new Vector();
    protected Vector _columnNames = new Vector();
    protected boolean _isToTranslateValue;

    public SnmpTableModel() {
    }

    /**
     * Show values through the MIB's enumerations (Mibs.translateValue).
     */
    public void setTranslateValue(boolean translate) {
        _isToTranslateValue = translate;
    }

    /**
     * Adds an empty column for a columnar object. Its data type is the MIB syntax of the object,
     * or typeString when the MIB does not know it; its name is the object's MIB name (of
     * indexOid's object when columnOid is not numeric).
     */
    public void addColumn(String columnOid, String typeString, Oid indexOid) {
        String name = null;
        String syntax = null;
        try {
            name = Mibs.translateOID(columnOid, false);
            MibNode node = MibTables.get(columnOid);
            if (node != null) {
                syntax = node.getSyntaxType();
            }
        } catch (RuntimeException ex) {
            if (indexOid != null && indexOid.getLength() > 0) {
                name = Mibs.translateOID(indexOid.toString(), false);
                if (name != null && name.indexOf('.') > 0) {
                    name = name.substring(0, name.indexOf('.'));
                }
            }
        }
        _columnNames.add(name == null ? columnOid : name);
        _columnDataTypes.add(syntax != null ? syntax : typeString == null ? "" : typeString);
        _columns.add(new VarBindList());
        fireTableStructureChanged();
    }

    /**
     * Adds one row, a cell per column; null cells become empty bindings.
     */
    public void addRow(VarBind[] row) {
        for (int i = 0; i < _columns.size(); i++) {
            VarBind vb = i < row.length ? row[i] : null;
            ((VarBindList) _columns.get(i)).add(vb == null ? new VarBind() : vb);
        }
        int r = getRowCount() - 1;
        fireTableRowsInserted(r, r);
    }

    public void removeAll() {
        _columns.clear();
        _columnDataTypes.clear();
        _columnNames.clear();
        fireTableStructureChanged();
    }

    public int getRowCount() {
        if (_columns.size() == 0) {
            return 0;
        }
        return ((VarBindList) _columns.get(0)).size();
    }

    public int getColumnCount() {
        return _columns.size();
    }

    public String getColumnName(int column) {
        if (column < _columnNames.size()) {
            return (String) _columnNames.get(column);
        }
        return "" + (column + 1);
    }

    public String getColumnDataType(int column) {
        return (String) _columnDataTypes.get(column);
    }

    public VarBind get(int row, int column) {
        return ((VarBindList) _columns.get(column)).get(row);
    }

    public VarBind[] getRow(int row) {
        VarBind[] r = new VarBind[_columns.size()];
        for (int i = 0; i < r.length; i++) {
            r[i] = get(row, i);
        }
        return r;
    }

    /**
     * The cell as text: octet strings by the column's syntax (Opaque in hex, DateAndTime as a
     * date), then through the MIB's enumerations if translation is on. An empty cell is "".
     */
    public Object getValueAt(int row, int column) {
        VarBind vb = get(row, column);
        SnmpValue value = vb.getValue();
        if (value == null) {
            return "";
        }
        String text;
        String dataType = getColumnDataType(column);
        if (value.getType() == SnmpValue.OCTETSTRING && "Opaque".equals(dataType)) {
            text = ((OctetStringValue) value).toHexString();
        } else if (value.getType() == SnmpValue.OCTETSTRING && "DateAndTime".equals(dataType)) {
            text = new DateAndTimeValue(((OctetStringValue) value).getValue()).toString();
        } else {
            text = value.toString();
        }
        if (_isToTranslateValue) {
            text = Mibs.translateValue(vb.getName().toString(), text);
        }
        return text;
    }
}
