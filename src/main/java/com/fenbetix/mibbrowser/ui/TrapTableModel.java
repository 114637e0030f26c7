/*
 * Holds received SNMP trap records for a table of description, source address and time. addTrap
 * wraps a PDU in a TrapEntry with its source address, records it in receivedTraps and hands the
 * entry to the BrowserMenus filter. addNewTrap inserts an entry at the top of the displayed list,
 * which it caps at MAX_RECORDS. Header clicks re-sort that list through the static SORTINDEX and
 * SORTSTATE, so every instance shares one sort state.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

import com.fenbetix.snmp.Mibs;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.SnmpPduBase;
import com.fenbetix.snmp.TrapV1Pdu;
import com.fenbetix.snmp.TrapV2Pdu;
import com.fenbetix.util.AppSettings;

public class TrapTableModel extends AbstractTableModel {
    /** Maximum number of records */
    public static final int MAX_RECORDS = 1000;

    /**
     * sort sets the column in SORTINDEX before calling Collections.sort, and sortIcon reads it.
     */
    public static int SORTINDEX = 0;
    public static int tempCount = 0;
    public static final int DESCENDING = 1;

    public static final int NOT_SORTED = 0;
    public static final int ASCENDING = 2;
    /**
     * Each click moves the state from 0 to 1 to 2 and back to 0: not sorted, then descending, then
     * ascending.
     */
    public static int SORTSTATE = 0;
    private JTableHeader header;
    private String[] columnNames = {
            AppSettings.getString("Description"),
            AppSettings.getString("Source"),
            AppSettings.getString("Time")};
    /**
     * The displayed entries; addNewTrap inserts at index 0, so the latest addition is row 0 until
     * a sort.
     */
    private Vector traps;
    /**
     * Maps each trap PDU to its TrapEntry; addTrap keeps the first entry stored for a key and does
     * not replace it.
     */
    private Hashtable receivedTraps;
    private HeaderMouseListener headerListener = new HeaderMouseListener();

    public JTableHeader getTableHeader() {
        return this.header;
    }

    /**
     * With MibBrowser.flag at 0, a null header is only stored. Otherwise the sorting click
     * listener is added, and the header's current default renderer is wrapped together with this
     * model.
     */
    public void setTableHeader(JTableHeader header) {
        this.header = header;
        header = this.header;
        if (MibBrowser.flag == 0) {
            if (header == null) {
                return;
            }
            this.header.addMouseListener(headerListener);
            header = this.header;
        }
        header
                .setDefaultRenderer(new TableCellRendererWrapper(this,
                        this.header
                                .getDefaultRenderer()));
    }

    /**
     * Advances the shared sort state, re-sorts the entries, tells listeners that all data changed,
     * then repaints the header if there is one. A second click goes from descending to ascending,
     * and a third click leaves sortIcon returning null.
     */
    public void sort(int columnIndex) {
        SORTINDEX = columnIndex;
        SORTSTATE = (SORTSTATE + 1) % 3;
        Collections.sort(this.traps);
        this.fireTableDataChanged();
        JTableHeader h = this.header;
        if (MibBrowser.flag == 0) {
            if (h == null) {
                return;
            }
            h = this.header;
        }
        h.repaint();
    }

    private class HeaderMouseListener extends MouseAdapter {
        public void mouseClicked(MouseEvent e) {
            Object o = e.getSource();
            // Only single clicks sort. The x position gives the view column index, turned into
            // the model index so a dragged column sorts by what it shows.
            if (o instanceof JTableHeader && e.getClickCount() == 1) { // 单击事件
                JTableHeader header = (JTableHeader) o;
                TableColumnModel columnModel = header.
                        getColumnModel();

                int vColIndex = columnModel.getColumnIndexAtX(
                        e.getX());
                sort(header.getTable().convertColumnIndexToModel(vColIndex));
            } // end if
        }
    } //end of class

    public TrapTableModel() {
        this.traps = new Vector();
        this.receivedTraps = new Hashtable();
    }

    private BrowserMenus trapFilter;

    public TrapTableModel(BrowserMenus trapFilter) {
        this.traps = new Vector();
        this.receivedTraps = new Hashtable();
        this.trapFilter = trapFilter;
    }

    public SnmpPduBase getTrap(int row) {
        TrapEntry t = (TrapEntry) traps.get(row);
        return t.getTrap();
    }

    /**
     * When the list holds exactly MAX_RECORDS entries, it is sorted with SORTINDEX set to 2, the
     * Time column, and SORTSTATE set to descending. The entry at index 999 is then removed and the
     * state returns to not sorted, so inserting the new entry keeps the size at 1000. SORTINDEX
     * stays at 2 afterwards.
     */
    public synchronized void addNewTrap(TrapEntry te) {
        Vector list = this.traps;
        if (MibBrowser.flag == 0) {
            if (list.size() == MAX_RECORDS) {
                SORTINDEX = ASCENDING;
                SORTSTATE = DESCENDING;
                Collections.sort(traps);
                traps.remove(MAX_RECORDS - 1);
                SORTSTATE = NOT_SORTED;
            }
            list = this.traps;
        }
        list.add(0, te);
        this.fireTableDataChanged();
    }

    /**
     * Builds the entry with its source address and stores it in receivedTraps unless that PDU key
     * is already present. The entry then goes to trapFilter; this method itself adds nothing to
     * the displayed list.
     */
    public synchronized void addTrap(SnmpPduBase trap) {
        TrapEntry te = new TrapEntry(trap);
        te.setIpAddress(getIpAddress(trap));
        TrapTableModel t = this;
        if (MibBrowser.flag == 0) {
            if (!t.receivedTraps.containsKey(trap)) {
                this.receivedTraps.put(trap, te);
            }
            t = this;
        }
        t.trapFilter.filter(te);
    }

    /** Get all traps in this table model.
     @return    Vector of TrapEntry objects.
     */
    public Vector getTraps() {
        return traps;
    }

    /**
     * Hashtable.values returns a view backed by the map, so later additions show up in the
     * returned collection.
     */
    public Collection getReceivedTrapsCollection() {
        return this.receivedTraps.values();
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    /**
     * Get the description from the SnmpPduBase object
     */
    public static String getDescription(SnmpPduBase trap) {
        String retVal = "";

        BrowserConfig config = MibBrowser.getConfig();

        if (trap instanceof TrapV1Pdu) {
            TrapV1Pdu pdu = (TrapV1Pdu) trap;
            int generic = pdu.getGeneric();
            // Generic code 6 is enterprise-specific in SNMPv1, so the specific code is shown,
            // masked to read as unsigned: -1 shows as 4294967295.
            if (generic == 6) {
                retVal = "Specific: " + (pdu.getSpecific() & 0xffffffffL);
            } else {
                retVal = pdu.getGenericString();
                if (retVal == null) {
                    retVal = "Unknown generic code:" + pdu.getGeneric();
                }
            }
            // A translated trap name replaces the whole text, so no enterprise OID is appended
            // after it.
            String nlsTrapName = Mibs.translateSnmpV1Trap(pdu);
            if (nlsTrapName != null) {
                return nlsTrapName;
            }
            Oid enterprise = pdu.getEnterprise();
            if (enterprise != null) {
                retVal = retVal + "; " + formatOid(enterprise, config.getDefaultCharacterNum());
            }
        } else {
            TrapV2Pdu pdu = (TrapV2Pdu) trap;
            Oid trapOid = pdu.getSnmpTrapOID();
            retVal = "trapOID: ";
            if (trapOid != null) {
                retVal = retVal + formatOid(trapOid, config.getDefaultCharacterNum());
            }
        }
        return retVal;
    }

    /**
     * Keeps the last maxLength dot-separated parts of the translated OID behind "...". With
     * maxLength 3, "1.3.6.1.4.1.9" becomes "...4.1.9". With MibBrowser.flag at 0, an OID of
     * maxLength parts or fewer is returned whole.
     */
    private static String formatOid(Oid oid, int maxLength) {
        /*
           * Truncates long OID string into this format:
           * ...xx.xx.xx
           * maxLength specifies the maximum number of oid segments
           * shown (without wildcards).
           */
        String trapOid = TrapReceiverThread.translateOID(oid);
        StringTokenizer st = new StringTokenizer(trapOid, ".");
        String[] tokens = new String[st.countTokens()];
        boolean b = true;
        int i = 0;
        if (MibBrowser.flag == 0) {
            b = tokens.length > maxLength;
        }
        if (b) {
            // need truncation
            while (st.hasMoreTokens()) {
                tokens[i++] = st.nextToken();
                if (MibBrowser.flag != 0)
                    break;
            } //end while
            StringBuffer result = new StringBuffer();
            result.append("...");
            int lenToBeDisplayed = 0;
            while (true) {
                if (lenToBeDisplayed < maxLength) {
                    result
                            .append(tokens[tokens.length - maxLength + lenToBeDisplayed])
                            .append(".");
                    if (MibBrowser.flag != 0)
                        break;
                    if (MibBrowser.flag == 0) {
                        lenToBeDisplayed++;
                        continue;
                    }
                }
                // Drops the dot appended after the last kept part.
                result.deleteCharAt(result.length() - 1);
                break;
            }
            trapOid = result.toString();
        }
        return trapOid;
    }

    /**
     * With MibBrowser.flag at 0, any PDU that is not a v1 trap is cast to TrapV2Pdu and gives its
     * source address string.
     */
    public static String getIpAddress(SnmpPduBase trap) {
        String retVal = "";
        if (MibBrowser.flag == 0) {
            if (trap instanceof TrapV1Pdu) {
                retVal = ((TrapV1Pdu) trap).getIpAddress().toString();
            } else {
                TrapV2Pdu pdu = (TrapV2Pdu) trap;
                retVal = pdu.getSourceAddress();
            }
        }
        return retVal;
    }

    /**
     * With MibBrowser.flag at 0, this returns null for an empty list. Column 2 gives the text of
     * the entry's time, and any column past 2 gives null.
     */
    public Object getValueAt(int row, int column) {
        Vector t = traps;
        if (MibBrowser.flag == 0) {
            if (t == null) {
                return null;
            }
            t = traps;
        }
        if (MibBrowser.flag == 0) {
            if (t.isEmpty()) { // 列表为空
                return null;
            }
        }
        TrapEntry te = (TrapEntry) traps.get(row);
        Object retVal1 = null;
        int j = column;
        if (MibBrowser.flag == 0) {
            switch (j) {
                case 0:
                    retVal1 = getDescription(te.getTrap());
                    break;
                case 1:
                    retVal1 = te.getIpAddress();
                    break;
                case 2:
                    retVal1 = te.getTime().toString();
                    break;
            }// end switch(j)
        }
        return retVal1;
    }

    public int getRowCount() {
        Vector list = traps;
        if (MibBrowser.flag == 0) {
            if (list == null) {
                return 0;
            }
            list = traps;
        }
        boolean b = list.isEmpty();
        if (MibBrowser.flag == 0) {
            if (b) // 无元素
                return 0;
        }
        return traps.size();
    }

    public String getColumnName(int column) {
        return columnNames[column];
    }

    public Class getColumnClass(int column) {
        return getValueAt(0, column).getClass();
    }

    /**
     * Resets the shared sort state and empties the displayed list; receivedTraps keeps its
     * entries.
     */
    public synchronized void clear() {
        SORTSTATE = NOT_SORTED;
        traps.clear();
        fireTableDataChanged();
    }

    /**
     * Returns a triangle icon only for the column in SORTINDEX while the list is sorted, with
     * order true for descending and false for ascending; the unsorted state gives null.
     */
    private Icon sortIcon(int columnIndex, int hSize) {
        boolean b = false;
        boolean order = false;
        if (MibBrowser.flag == 0) {
            if (SORTSTATE == DESCENDING) {
                order = true;
            } else if (SORTSTATE == ASCENDING) {
                order = false;
            } else {
                return null;
            }
            b = (SORTINDEX == columnIndex);
        }
        if (b) {
            return new TriangleIcon(order, hSize, 1);
        }
        return null;
    }

    static Icon sortIconFor(TrapTableModel model,
                            int columnIndex, int hSize) {
        return model.sortIcon(columnIndex, hSize);
    }
}
