/*
 * Builds a dialog with a refresh row (check box and seconds field), a two-column table over the
 * PortUtilConfig colour list, and Add, Delete, Save and Close buttons. The dialog handles Delete
 * itself; the other three buttons use listener classes that reach its table, model, field and list
 * through the static accessors. Table edits go straight into the PercentColor objects through
 * PercentColorTableModel.setValueAt, and nothing is stored until the Save listener runs.
 */
package com.fenbetix.monitor.chart;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;

import com.fenbetix.util.AppSettings;

/**
 * The Port View settings: the refresh interval and the table of percent thresholds with the
 * colour a pie takes from each. The table edits the shared PortUtilConfig list; Save stores it.
 */
public class PortColorDialog extends JDialog implements ActionListener
{
    /**
     * Choices of the percent column's combo editor; they are Strings, matching the cast in
     * setValueAt.
     */
    static final String[] PERCENTS = {"0%", "10%", "20%", "30%", "40%", "50%", "60%", "70%", "80%", "90%", "100%"};
    /**
     * Choices of the colour column's combo editor, and candidates for the colour of a new row.
     */
    static final Color[] COLORS = {Color.green, Color.yellow, Color.red, Color.orange, Color.blue, Color.cyan,
            Color.magenta, Color.pink};

    /**
     * Delete indexes this list by the selected table row, so its order has to be the order of the
     * table's rows.
     */
    private List records;
    private AbstractTableModel tableModel;
    private JTable colorTable;
    private JCheckBox refreshCheckBox;
    private JTextField valueField;
    private JButton deleteButton;

    public PortColorDialog(Frame owner, boolean modal)
    {
        super(owner, AppSettings.getString("Settings"), modal);
        records = PortUtilConfig.getColorObjectList();

        refreshCheckBox = new JCheckBox(AppSettings.getString("RefreshInterval", "Refresh interval:"), true);
        // The interval is shown as text only; nothing here parses or checks it.
        valueField = new JTextField(String.valueOf(PortUtilConfig.getPortUtilInterval()), 5);
        JPanel refreshPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        refreshPanel.add(refreshCheckBox);
        refreshPanel.add(valueField);
        refreshPanel.add(new JLabel(AppSettings.getString("second")));

        tableModel = new PercentColorTableModel(records);
        colorTable = new JTable(tableModel);
        colorTable.setRowHeight(20);
        // One renderer draws both the table's colour cells and the items of the colour combo.
        ColorCellRenderer renderer = new ColorCellRenderer(this, 60, 14);
        colorTable.getColumnModel().getColumn(1).setCellRenderer(renderer);
        colorTable.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(new JComboBox(PERCENTS)));
        JComboBox colorCombo = new JComboBox(COLORS);
        colorCombo.setRenderer(renderer);
        colorTable.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(colorCombo));

        JButton addButton = new JButton(AppSettings.getString("Add"));
        // Add, Save and Close get the dialog itself and work through the static accessors below.
        addButton.addActionListener(new AddColorListener(this));
        deleteButton = new JButton(AppSettings.getString("Delete"));
        deleteButton.addActionListener(this);
        JButton saveButton = new JButton(AppSettings.getString("Save"));
        saveButton.addActionListener(new SaveSettingsListener(this));
        JButton closeButton = new JButton(AppSettings.getString("Close"));
        closeButton.addActionListener(new CloseDialogListener(this));
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(addButton);
        buttonPanel.add(deleteButton);
        buttonPanel.add(saveButton);
        buttonPanel.add(closeButton);

        JPanel content = new JPanel(new BorderLayout());
        content.add(refreshPanel, BorderLayout.NORTH);
        content.add(new JScrollPane(colorTable), BorderLayout.CENTER);
        content.add(buttonPanel, BorderLayout.SOUTH);
        setContentPane(content);
    }

    /**
     * Delete removes the threshold of the selected row.
     */
    public void actionPerformed(ActionEvent e)
    {
        // With no row selected Delete does nothing.
        int row = colorTable.getSelectedRow();
        if (row < 0)
        {
            return;
        }
        // Commits an open edit first; otherwise the editor could later write its value into
        // whatever row takes this index after the removal.
        if (colorTable.isEditing())
        {
            colorTable.getCellEditor().stopCellEditing();
        }
        // Removal goes through PortUtilConfig by the row's percent, read after the commit above,
        // so an edited percent is the one used.
        PortUtilConfig.removePortUtilData(((PercentColor) records.get(row)).getPercent());
        // A full data-changed event, because the row count changed and cell updates would not
        // cover it.
        tableModel.fireTableDataChanged();
    }

    /**
     * Static accessors for the listener classes, which hold only a reference to the dialog.
     */
    static JTable getColorTable(PortColorDialog dialog)
    {
        return dialog.colorTable;
    }

    static AbstractTableModel getTableModel(PortColorDialog dialog)
    {
        return dialog.tableModel;
    }

    static boolean isCheckBoxSelected(PortColorDialog dialog)
    {
        return dialog.refreshCheckBox.isSelected();
    }

    static JTextField getValueField(PortColorDialog dialog)
    {
        return dialog.valueField;
    }

    static List getPortUtilRecords(PortColorDialog dialog)
    {
        return dialog.records;
    }

    /**
     * The first candidate that the given table column (0 percent, 1 colour) does not hold yet;
     * the first candidate when all are taken.
     */
    static Object chooseValue(PortColorDialog dialog, Object[] candidates, int column)
    {
        // Example: with rows holding "0%" and "10%" and PERCENTS as candidates for column 0, "0%"
        // and "10%" are found used and "20%" is returned.
        for (int i = 0; i < candidates.length; i++)
        {
            boolean used = false;
            for (int row = 0; row < dialog.tableModel.getRowCount(); row++)
            {
                // equals compares against the cell value: a percent String in column 0, a Color in
                // column 1, where Color equality means the same colour value.
                if (candidates[i].equals(dialog.tableModel.getValueAt(row, column)))
                {
                    used = true;
                    break;
                }
            }
            if (!used)
            {
                return candidates[i];
            }
        }
        return candidates[0];
    }

    /**
     * Rows are the PercentColor entries of the list, shown as percent and colour.
     */
    static class PercentColorTableModel extends AbstractTableModel
    {
        private final List list;

        PercentColorTableModel(List list)
        {
            this.list = list;
        }

        public int getRowCount()
        {
            return list.size();
        }

        public int getColumnCount()
        {
            return 2;
        }

        public String getColumnName(int column)
        {
            // The percent header has a fallback text; the colour header uses the lookup without
            // one.
            return column == 0 ? AppSettings.getString("Percent", "Percent") : AppSettings.getString("Color");
        }

        public Object getValueAt(int row, int column)
        {
            PercentColor pc = (PercentColor) list.get(row);
            return column == 0 ? (Object) pc.getPercent() : pc.getColor();
        }

        public boolean isCellEditable(int row, int column)
        {
            // Every cell is editable, column 0 through the percent combo and column 1 through the
            // colour combo.
            return true;
        }

        public void setValueAt(Object value, int row, int column)
        {
            PercentColor pc = (PercentColor) list.get(row);
            if (column == 0)
            {
                // The casts rely on the column editors: Strings from PERCENTS in column 0, Colors
                // from COLORS in column 1.
                pc.setPercent((String) value);
            }
            else
            {
                pc.setColor((Color) value);
            }
            // Lets the table repaint just the edited cell.
            fireTableCellUpdated(row, column);
        }
    }
}
