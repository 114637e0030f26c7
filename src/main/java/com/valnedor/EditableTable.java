package com.valnedor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * The program's table: read-only unless made editable, sorted by a click on a column header,
 * with alternating row colours, per-row text colours and an optional row header.
 * <p>
 * Sorting reorders the rows of a <code>DefaultTableModel</code> itself (no row sorter), so view
 * rows stay model rows. Tables over other models are not sorted.
 */
public class EditableTable extends JTable
{
    private boolean editable = false;
    private boolean sortingEnabled = true;
    private int sortedColumn = -1; // model index
    private boolean ascending = true;
    private HeaderSortListener sortListener;

    private boolean alternate = false;
    private Color evenRowColor, oddRowColor;

    private Hashtable rowForegrounds = new Hashtable();
    private boolean rowForegroundsUsed = false;

    private boolean rowHeaderEnabled = false;
    private List rowHeaderValues;
    private RowHeader rowHeader;

    public EditableTable()
    {
        super();
        init();
    }

    public EditableTable(TableModel model)
    {
        super(model);
        init();
    }

    /**
     * The rows are copied into a DefaultTableModel, so edits leave the given array as it is.
     */
    public EditableTable(Object[][] data, Object[] columnNames)
    {
        super(new DefaultTableModel(data, columnNames));
        init();
    }

    private void init()
    {
        sortListener = new HeaderSortListener();
        if (getTableHeader() != null)
        {
            getTableHeader().addMouseListener(sortListener);
        }
    }

    public void setTableHeader(JTableHeader header)
    {
        if (sortListener != null && getTableHeader() != null)
        {
            getTableHeader().removeMouseListener(sortListener);
        }
        super.setTableHeader(header);
        if (sortListener != null && header != null)
        {
            header.addMouseListener(sortListener);
        }
    }

    public void setEditable(boolean editable)
    {
        this.editable = editable;
    }

    public boolean isCellEditable(int row, int column)
    {
        return editable && super.isCellEditable(row, column);
    }

    public void setSortingEnabled(boolean enabled)
    {
        sortingEnabled = enabled;
    }

    /**
     * Sorts the rows by a model column: a second sort by the same column reverses the order.
     * Empty and not comparable cells go last.
     */
    void sortByColumn(int modelColumn)
    {
        if (!(getModel() instanceof DefaultTableModel) || modelColumn < 0)
        {
            return;
        }
        if (isEditing() && !getCellEditor().stopCellEditing())
        {
            return;
        }
        ascending = (modelColumn == sortedColumn) ? !ascending : true;
        sortedColumn = modelColumn;
        DefaultTableModel model = (DefaultTableModel) getModel();
        Collections.sort(model.getDataVector(), new VectorColumnComparator(modelColumn, ascending));
        model.fireTableDataChanged();
    }

    /**
     * @param evenRows background of unselected rows 0, 2, 4...
     * @param oddRows background of unselected rows 1, 3, 5...
     * @param on whether rows alternate at all
     */
    public void setAlternate(Color evenRows, Color oddRows, boolean on)
    {
        evenRowColor = evenRows;
        oddRowColor = oddRows;
        alternate = on;
        repaint();
    }

    /**
     * Colours the text of one row while it is not selected. The row need not exist yet.
     */
    public void setRowForegroundColor(int row, Color color)
    {
        rowForegrounds.put(new Integer(row), color);
        rowForegroundsUsed = true;
        repaint();
    }

    public void removeRowForegroundColor()
    {
        rowForegrounds.clear();
        repaint();
    }

    public Component prepareRenderer(TableCellRenderer renderer, int row, int column)
    {
        Component c = super.prepareRenderer(renderer, row, column);
        if (isCellSelected(row, column))
        {
            return c;
        }
        if (alternate)
        {
            c.setBackground(row % 2 == 0 ? evenRowColor : oddRowColor);
        }
        if (rowForegroundsUsed)
        {
            // A renderer may keep a colour it was given, so every row is set, not just the coloured ones.
            Color fg = (Color) rowForegrounds.get(new Integer(row));
            c.setForeground(fg != null ? fg : getForeground());
        }
        return c;
    }

    public void setColumnPreferredWidth(int width)
    {
        for (int i = 0; i < getColumnModel().getColumnCount(); i++)
        {
            getColumnModel().getColumn(i).setPreferredWidth(width);
        }
    }

    /**
     * @param values the labels of the row header, row by row; rows past the list show their number
     */
    public void setRowHeaderValues(List values)
    {
        rowHeaderValues = values;
        if (rowHeader != null)
        {
            rowHeader.setValues(values);
        }
    }

    public void setRowHeaderEnabled(boolean enabled)
    {
        rowHeaderEnabled = enabled;
        if (enabled && rowHeader == null)
        {
            rowHeader = new RowHeader(this);
            rowHeader.setValues(rowHeaderValues);
        }
        installRowHeader();
    }

    /**
     * @return the row header, or null while it is disabled
     */
    public RowHeader getCTableRowHeader()
    {
        return rowHeaderEnabled ? rowHeader : null;
    }

    protected void configureEnclosingScrollPane()
    {
        super.configureEnclosingScrollPane();
        installRowHeader();
    }

    private void installRowHeader()
    {
        Container p = getParent();
        if (!(p instanceof JViewport) || !(p.getParent() instanceof JScrollPane))
        {
            return;
        }
        JScrollPane scroll = (JScrollPane) p.getParent();
        if (scroll.getViewport().getView() != this)
        {
            return;
        }
        if (rowHeaderEnabled)
        {
            scroll.setRowHeaderView(rowHeader);
        }
        else if (scroll.getRowHeader() != null && scroll.getRowHeader().getView() == rowHeader)
        {
            scroll.setRowHeader(null);
        }
    }

    private class HeaderSortListener extends MouseAdapter
    {
        public void mouseClicked(MouseEvent e)
        {
            if (!sortingEnabled || e.getClickCount() != 1 || !SwingUtilities.isLeftMouseButton(e))
            {
                return;
            }
            int viewColumn = ((JTableHeader) e.getSource()).columnAtPoint(e.getPoint());
            if (viewColumn != -1)
            {
                sortByColumn(convertColumnIndexToModel(viewColumn));
            }
        }
    }
}
