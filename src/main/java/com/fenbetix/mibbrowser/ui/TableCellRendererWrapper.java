/*
 * Decorates another table cell renderer. The delegate builds the component first; a JLabel result
 * then gets the owning trap table's sort icon for its column, sized to the label's font, with the
 * text placed left of the icon.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

class TableCellRendererWrapper
        implements TableCellRenderer
{
    private TableCellRenderer delegate;

    private final TrapTableModel owner;

    public TableCellRendererWrapper(final TrapTableModel owner,
                                    final TableCellRenderer renderer)
    {
        this.owner = owner;
        this.delegate = renderer;
    }

    public Component getTableCellRendererComponent(
          final JTable table, final Object obj, final boolean isSelected,
          final boolean hasFocus, final int row, final int column)
    {
        Component cellRendererComponent = this.delegate
                .getTableCellRendererComponent(table, obj, isSelected,
                        hasFocus, row, column);
        boolean selectedForSuppression = MibBrowser.flag != 0;
        if (cellRendererComponent instanceof JLabel)
        {
            // With MibBrowser.flag non-zero, the delegate's component is returned unchanged.
            if (selectedForSuppression) {
				return cellRendererComponent;
			}
            if (cellRendererComponent instanceof JLabel)
            {
                JLabel label = (JLabel) cellRendererComponent;
                label.setHorizontalTextPosition(SwingConstants.LEFT);
                // The view index is converted to the model index so that a column dragged to a new
                // position still gets the icon for its own data.
                int actualColumn = table.convertColumnIndexToModel(column);
                label.setIcon(TrapTableModel.sortIconFor(this.owner,
                        actualColumn, label.getFont().getSize()));
            }
        }
        return cellRendererComponent;
    }
}
