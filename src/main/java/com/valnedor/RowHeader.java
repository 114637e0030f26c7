/*
 * Lists one cell per row of an EditableTable, labelled from the given values or else by row number
 * from 1. The header listens to the table and its model: model edits and a swapped model make
 * RowModel compare the table's row count with the size it last reported and fire the matching list
 * events, while a row height change resets the cell height so cells line up with rows.
 */
package com.valnedor;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * The strip left of a table naming its rows: one header-like cell per table row, showing the
 * given labels or else the row number from 1. It follows the table's rows and row height.
 */
public class RowHeader extends JList implements TableModelListener, PropertyChangeListener
{
    private EditableTable table;
    private List values;
    private RowModel rowModel = new RowModel();

    RowHeader(EditableTable table)
    {
        this.table = table;
        setModel(rowModel);
        // Not focusable, so clicking the header never takes focus from the table.
        setFocusable(false);
        setCellRenderer(new HeaderCellRenderer());
        setFixedCellHeight(table.getRowHeight());
        setFixedCellWidth(30);
        // Listens only on the current model; propertyChange moves this listener when the table's
        // model is replaced.
        table.getModel().addTableModelListener(this);
        table.addPropertyChangeListener(this);
    }

    /**
     * Fixes the width of the strip in pixels.
     */
    public void setWidth(int width)
    {
        setFixedCellWidth(width);
        revalidate();
    }

    void setValues(List values)
    {
        this.values = values;
        rowModel.changed();
    }

    public void tableChanged(TableModelEvent e)
    {
        rowModel.changed();
    }

    public void propertyChange(PropertyChangeEvent e)
    {
        if ("model".equals(e.getPropertyName()))
        {
            ((TableModel) e.getOldValue()).removeTableModelListener(this);
            ((TableModel) e.getNewValue()).addTableModelListener(this);
            rowModel.changed();
        }
        else if ("rowHeight".equals(e.getPropertyName()))
        {
            setFixedCellHeight(table.getRowHeight());
        }
    }

    private class RowModel extends AbstractListModel
    {
        /**
         * Row count last reported to list listeners; getSize reads the table live, so only this
         * remembers the old count.
         */
        private int size = 0;

        public int getSize()
        {
            return table.getRowCount();
        }

        public Object getElementAt(int index)
        {
            // With two values, index 2 is past the list and shows "3".
            if (values != null && index < values.size())
            {
                return values.get(index);
            }
            return String.valueOf(index + 1);
        }

        void changed()
        {
            // From 5 rows to 3 this fires removed 3..4 then changed 0..2; from 0 to 2, added 0..1
            // then changed 0..1.
            int old = size;
            size = getSize();
            if (old > size)
            {
                fireIntervalRemoved(this, size, old - 1);
            }
            else if (old < size)
            {
                fireIntervalAdded(this, old, size - 1);
            }
            if (size > 0)
            {
                fireContentsChanged(this, 0, size - 1);
            }
        }
    }

    private static class HeaderCellRenderer extends JLabel implements ListCellRenderer
    {
        HeaderCellRenderer()
        {
            setOpaque(true);
            setHorizontalAlignment(CENTER);
        }

        public Component getListCellRendererComponent(JList list, Object value, int index,
            boolean isSelected, boolean cellHasFocus)
        {
            // The header styling is read from UIManager on every call, so cells follow the current
            // look and feel.
            setBorder(UIManager.getBorder("TableHeader.cellBorder"));
            setBackground(UIManager.getColor("TableHeader.background"));
            setForeground(UIManager.getColor("TableHeader.foreground"));
            setFont(UIManager.getFont("TableHeader.font"));
            setText(value == null ? "" : value.toString());
            return this;
        }
    }
}
