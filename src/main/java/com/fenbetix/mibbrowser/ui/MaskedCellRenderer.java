package com.fenbetix.mibbrowser.ui;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Renderer for password cell of options dialog.
 * It shows stars instead of the password.
 */
class MaskedCellRenderer extends JLabel implements TableCellRenderer {

    /**
     * The config dialog where this cell belongs to.
     */
    private final OptionsDialog owner;

    /**
     * Constructor, construct a MaskedCellRenderer object
     */
    MaskedCellRenderer(OptionsDialog owner) {
        this.owner = owner;
    }

    /**
     * This method is an implementation of the TableCellRenderer interface.
     */
    public Component getTableCellRendererComponent(JTable table,
                                                   Object value, boolean isSelected, boolean hasFocus, int row,
                                                   int column) {

        // One star per character, so "abc" shows as "***"; only the length is visible.
        // A null cell (no community or password set) shows as empty.
        String text = value == null ? "" : value.toString();
        char[] stars = new char[text.length()];

        int i = 0;
        while (i < text.length()) {
            stars[i] = '*';
            i++;
        }

        setText(new String(stars));
        // JLabel is not opaque by default; without this the background colour would not be
        // painted.
        setOpaque(true);
        // The same label is returned for every cell, so each call must set both colours.
        if (isSelected) {
            setForeground(table.getSelectionForeground());
            setBackground(table.getSelectionBackground());
            return this;
        }

        setForeground(table.getForeground());
        setBackground(table.getBackground());
        return this;
    }
}
