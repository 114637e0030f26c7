/*
 * Swing table model for query results, keeping each column in its own Vector with rows matched by
 * index. The synchronized addRow methods append rows and post change events to the event dispatch
 * thread with invokeLater instead of firing them directly. The static _isThreeColumn switch,
 * shared by every instance, decides whether a third column is shown, and its header text comes
 * from the static columnNames set with setColumnNames. The three Vectors can differ in length, so
 * a read past the end of a shorter one yields an empty string.
 */
package com.fenbetix.mibbrowser.ui;

import java.util.Vector;

import javax.swing.SwingUtilities;

import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.util.AppSettings;
import javax.swing.table.AbstractTableModel;

public class ResultTableModel extends AbstractTableModel {
    /**
     * Shared by all instances. Changing it through changeColumnCount also clears the rows and
     * posts the structure event.
     */
    public static boolean _isThreeColumn = false;

    /**
     * Read only in three-column mode: index 0 names column 1 and index 1 names column 2, so it
     * must be set before such a table asks for its headers.
     */
    private static String[] columnNames;

    Vector nameEntries = new Vector(), //contains first column
            valueStrings = new Vector(),//contains second column
    thirdColumn = new Vector();//contains third column
    int unusedCount = 0;

    public ResultTableModel() {
        super();
    }

    /**
     * Removes from the highest position in the array down, so with rows sorted ascending each
     * removal leaves the lower indexes in place. Example: rows {1, 3} removes row 3 and then row
     * 1. Each Vector is checked separately because it may be shorter than the row index. Unlike
     * addRow and clear, this fires the event at once on the calling thread.
     */
    public void removeRows(int[] rows) {
        int flag = MibBrowser.flag;
        for (int i = rows.length - 1; i >= 0; i--) {
            if (flag == 0) {
                if (nameEntries.size() - 1 >= rows[i]) {
                    nameEntries.removeElementAt(rows[i]);
                }
                if (flag == 0) {
                    if (valueStrings.size() - 1 >= rows[i]) {
                        valueStrings.removeElementAt(rows[i]);
                    }
                }
                if (flag == 0) {
                    if (thirdColumn.size() - 1 >= rows[i]) {
                        thirdColumn.removeElementAt(rows[i]);
                    }
                } else {
                    thirdColumn.removeElementAt(rows[i]);
                }
            } else {
                continue;
            }

        }
        fireTableDataChanged();
    }

    public int getRowCount() {
        Vector v = this.nameEntries;
        if (MibBrowser.flag == 0) {
            if (v == null) {
                return 0;
            }
            v = this.nameEntries;
        }
        return v.size();
    }


    public int getColumnCount() {
        int flag = MibBrowser.flag;
        int columnCount = _isThreeColumn ? 1 : 0;
        if (flag == 0) {
            if (columnCount == 0) {
                return 2;
            } else {
                columnCount = 3;

            }
        }
        return columnCount;
    }

    /**
     * A negative row reads row 0, or returns null when there are no rows. Column 0 reads names, 1
     * values and 2 the third column, each returning an empty string past its Vector's end; any
     * other column throws IllegalArgumentException. Example: for a model filled only by
     * addRow(String, String, SnmpValue), getValueAt(0, 2) returns an empty string.
     */
    public synchronized Object getValueAt(int row, int column) {
        int flag = MibBrowser.flag;
        int row_temp = row;
        if (flag == 0) {
            if (row_temp < 0) {
                row_temp = nameEntries.size();
                if (flag == 0) {
                    if (row_temp == 0) {
                        return null;
                    }

                    row = 0;
                }
                row_temp = column;
            }
            row_temp = column;
        }
        if (flag == 0) {
            if (row_temp == 0) {
                if (row > nameEntries.size() - 1) {
                    return "";
                }
                return nameEntries.get(row);
            }

            row_temp = column;

        }
        if (flag == 0) {
            if (row_temp == 1) {
                if (row > valueStrings.size() - 1) {
                    return "";

                }
                return valueStrings.get(row);
            }
            row_temp = column;

        }
        if (flag == 0) {
            if (row_temp != 2) {
                throw new IllegalArgumentException("Invalid column:" + column);
            }
            row_temp = row;
            column = thirdColumn.size() - 1;
        }
        if (row_temp > column) {
            ;
        } else {
            return thirdColumn.get(row);
        }
        return "";
    }

    /**
     * The columns stay aligned by row only if the three Vectors given have equal length.
     */
    public synchronized void addRow(Vector rOid, Vector rV, Vector trdC) {

        nameEntries.addAll(rOid);
        valueStrings.addAll(rV);
        thirdColumn.addAll(trdC);
        delayedFireTableDataChanged();
    }

    /**
     * add a new row [name, value]
     *
     * @param oid
     * @param value
     * @param info
     */
    public synchronized void addRow(String oid, String value, SnmpValue info) {
        // Wraps the OID and its SnmpValue in an OIDInfo for the name column, and adds no
        // third-column entry.
        OIDInfo entry = new OIDInfo(oid, info);
        nameEntries.add(entry);
        valueStrings.add(value);
        delayedFireTableDataChanged();
    }

    /**
     * Fire the structure change later on the event dispatch thread
     */
    public void delayedFireTableStructureChanged() {
        SwingUtilities.invokeLater(new TableRefreshTask(this));
    }

    /**
     * Posting through invokeLater lets background threads add rows while listeners are notified
     * later on the event dispatch thread.
     */
    public void delayedFireTableDataChanged() {
        SwingUtilities.invokeLater(new TableDataRefreshTask(this));
    }

    public void clear() {

        nameEntries.clear();
        valueStrings.clear();
        thirdColumn.clear();
        delayedFireTableDataChanged();
    }

    /**
     * Column 0 reads Name/OID. In two-column mode any other column reads Value. In three-column
     * mode column 1 reads columnNames[0] and column 2 reads columnNames[1], each passed through
     * AppSettings.getString.
     */
    public String getColumnName(int column) {
        int flag = MibBrowser.flag;
        int columnCount = column;
        if (flag == 0) {
            if (columnCount == 0) {
                return AppSettings.getString("Name/OID");

            }

            columnCount = _isThreeColumn ? 1 : 0;
        }
        if (flag == 0) {
            if (columnCount == 0) {
                return AppSettings.getString("Value");

            }
            columnCount = column;

        }
        if (columnCount == 1) {
            return AppSettings.getString(columnNames[0]);
        }
        return AppSettings.getString(columnNames[1]);
    }


    /**
     * Does nothing when the mode is unchanged. Otherwise the rows are cleared before the static
     * mode flips, which affects every instance, and a structure change is posted.
     */
    public void changeColumnCount(boolean toThreeColumn) {

        boolean columnCount = _isThreeColumn;
        if (MibBrowser.flag == 0) {
            if (columnCount == toThreeColumn) {
                return;
            }
            this.clear();
            columnCount = toThreeColumn;

        }
        _isThreeColumn = columnCount;
        delayedFireTableStructureChanged();
    }


    public static void setColumnNames(String[] v) {
        columnNames = v;
    }
}
