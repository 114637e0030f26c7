package com.fenbetix.mibbrowser.ui;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Renders a table cell holding one of a fixed list of choices as a combo box showing that
 * choice, matching the OwnerCellEditor used to edit it.
 */
class ComboCellRenderer extends JComboBox implements TableCellRenderer {
    private final OptionsDialog owner;

    ComboCellRenderer(OptionsDialog owner, String[] items) {
        super(items);
        this.owner = owner;
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
        // A value missing from the list shows as blank rather than the previous cell's choice.
        setSelectedIndex(-1);
        setSelectedItem(value);
        if (isSelected) {
            setForeground(table.getSelectionForeground());
            setBackground(table.getSelectionBackground());
        } else {
            setForeground(table.getForeground());
            setBackground(table.getBackground());
        }
        return this;
    }
}
