/*
 * Checks EditableTable's header-click sorting, which reorders the rows of the model itself, and
 * its row header. The two sort tests build tables without showing them and click by dispatching a
 * synthetic mouse event to the header. The row header test needs a real scroll pane, so it runs on
 * the event dispatch thread.
 */
package com.valnedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Random;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

import org.junit.Test;

public class EditableTableSortTest
{
    private static void clickHeader(EditableTable table, int viewColumn)
    {
        JTableHeader h = table.getTableHeader();
        Rectangle r = h.getHeaderRect(viewColumn);
        // A single MOUSE_CLICKED event two pixels inside the column's header rectangle, as a
        // user's click would send.
        h.dispatchEvent(new MouseEvent(h, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON1_DOWN_MASK,
            r.x + 2, r.y + 2, 1, false, MouseEvent.BUTTON1));
    }

    private static String column(DefaultTableModel m, int col)
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < m.getRowCount(); i++)
        {
            // Empty cells print as null, and the expected strings rely on that.
            sb.append(m.getValueAt(i, col)).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void headerClickSortsModelByClickedColumnWithEmptyCellsLast()
    {
        DefaultTableModel m = new DefaultTableModel(new Object[][] {
            {"r1", "b"}, {"r2", null}, {"r3", "a"}, {"r4", "c"}}, new Object[] {"name", "value"});
        EditableTable table = new EditableTable(m);
        table.moveColumn(1, 0); // view column 0 now shows model column 1

        clickHeader(table, 0);
        assertEquals("a b c null", column(m, 1));
        // The name column moves with its rows: a, b and c come from r3, r1 and r4, and the empty
        // cell from r2.
        assertEquals("r3 r1 r4 r2", column(m, 0));
        clickHeader(table, 0);
        // A second click reverses the order, but the empty cell stays last.
        assertEquals("c b a null", column(m, 1));
        clickHeader(table, 1);
        assertEquals("r1 r2 r3 r4", column(m, 0));

        table.setSortingEnabled(false);
        // The order is already r1 to r4, so an enabled sort would reverse it on this second click;
        // an unchanged order shows the click was ignored.
        clickHeader(table, 1);
        assertEquals("r1 r2 r3 r4", column(m, 0));
    }

    @Test
    public void manyEmptyCellsKeepTheSortConsistent()
    {
        // A fixed seed gives the same 300 rows on every run, about one in five of them empty.
        Random random = new Random(7);
        Vector rows = new Vector();
        for (int i = 0; i < 300; i++)
        {
            Vector row = new Vector();
            row.add(random.nextInt(5) == 0 ? null : new Integer(random.nextInt(1000)));
            rows.add(row);
        }
        DefaultTableModel m = new DefaultTableModel(rows, new Vector(Arrays.asList(new Object[] {"n"})));
        EditableTable table = new EditableTable(m);
        clickHeader(table, 0);
        boolean seenNull = false;
        for (int i = 1; i < m.getRowCount(); i++)
        {
            Object prev = m.getValueAt(i - 1, 0), cur = m.getValueAt(i, 0);
            seenNull |= prev == null;
            // Once an empty cell appears, every later cell must be empty; before that, each value
            // must be no smaller than the one above it.
            if (seenNull)
            {
                assertNull(cur);
            }
            else if (cur != null)
            {
                assertEquals(true, ((Integer) prev).intValue() <= ((Integer) cur).intValue());
            }
        }
    }

    @Test
    public void rowHeaderFollowsRowsAndSitsInTheScrollPane() throws Exception
    {
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                DefaultTableModel m = new DefaultTableModel(3, 2);
                EditableTable table = new EditableTable(m);
                // The header must still end up as the scroll pane's row header view even though it
                // is enabled before the table is placed in one.
                table.setRowHeaderEnabled(true); // before the scroll pane, as Table View does
                JFrame frame = new JFrame();
                JScrollPane scroll = new JScrollPane(table);
                frame.getContentPane().add(scroll);
                frame.pack();
                try
                {
                    RowHeader header = table.getCTableRowHeader();
                    assertSame(header, scroll.getRowHeader().getView());
                    ListModel rows = header.getModel();
                    assertEquals(3, rows.getSize());
                    // Default labels number the rows from 1.
                    assertEquals("1", rows.getElementAt(0));

                    table.setRowHeaderValues(Arrays.asList(new Object[] {"ifIndex", "ifDescr"}));
                    m.addRow(new Object[2]);
                    assertEquals(4, rows.getSize());
                    // The given values label the first rows in order and the rows beyond them fall
                    // back to their number, so row index 2 shows 3; the header also grows with the
                    // added row.
                    assertEquals("ifDescr", rows.getElementAt(1));
                    assertEquals("3", rows.getElementAt(2));

                    table.setRowHeaderEnabled(false);
                    assertNull(table.getCTableRowHeader());
                    assertNull(scroll.getRowHeader());
                }
                finally
                {
                    frame.dispose();
                }
            }
        });
    }
}
