/*
 * Renders JTable cells in three forms, reusing the same panels and components on every call, so
 * each call must reset text, tooltip, button and colours. When MibBrowser.flag is 0, the
 * description cell (row DESCR_INDEX, column 1) becomes a read-only text area. It shows the text
 * before MibPropertiesPanel.DELIM and uses the rest as its tooltip. Column-1 cells in the rows
 * between the first row and DESCR_INDEX become a label that gains a "..." button when the text
 * looks too wide for the table. All other cells go to the ValueTooltipRenderer base.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;

class MultiLineCellRenderer extends ValueTooltipRenderer
{
    static int instanceCount = 0;
    
    private JPanel textPanel = new JPanel();
    private JPanel cellPanel = new JPanel();
    private JLabel label = new JLabel();
    private JButton moreButton = new JButton();
    /**
     * The text area and textPanel serve only the description cell; the label, button and cellPanel
     * serve the other column-1 rows.
     */
    private JTextArea textArea = new JTextArea(1, 10);

    public MultiLineCellRenderer()
    {
        moreButton.setText("...");
        // The 16x8 preferred size keeps the button narrow, so the label in the center keeps most
        // of the cell width.
        moreButton.setPreferredSize(new Dimension(16, 8));
        moreButton.setEnabled(true);

        textPanel.setLayout(new BorderLayout());
        textPanel.add(textArea);
        textArea.setEditable(false);

        cellPanel.setLayout(new BorderLayout());
        cellPanel.add(label, "Center");

        // This alignment applies to the inherited renderer itself, which handles the cells passed
        // to super.
        setVerticalAlignment(TOP);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
      int flag =MibBrowser.flag;
        if ((flag == 0) && (row == MibPropertiesPanel.DESCR_INDEX) && (column == 1))
        {
            String str = null;
            if ((flag == 0) && value == null)
            {
                textArea.setText("");
                textPanel.setToolTipText(null);
            }
            else
            {
                str = value.toString();

                // For "Short" + DELIM + "Long text", the area shows "Short" and the tooltip gets
                // "Long text"; skipping DELIM.length() characters keeps every part of the
                // separator out of the tooltip.
                int splitPos = str.indexOf(MibPropertiesPanel.DELIM);
                if (flag == 0)
                {
                    // If the separator is missing or at position 0, the whole string is shown and
                    // used as the tooltip.
                    if (splitPos > 0)
                    {
                        textArea.setText(str.substring(0, splitPos));
                        str = str.substring(splitPos + MibPropertiesPanel.DELIM.length());
                    }
                    else
                    {
                        textArea.setText(str);
                    }

                    textPanel.setToolTipText(str);
                }
                if (flag != 0)
                {
                    textArea.setText("");
                }
            }
            // Selected description cells take the table's selection colours; unselected ones get a
            // fixed light grey whatever the row parity.
            if (isSelected)
            {
                textPanel.setBackground(table.getSelectionBackground());
                textPanel.setForeground(table.getSelectionForeground());
                if (flag == 0)
                {

                    return textPanel;
                }
            }
                       
                textPanel.setBackground(new Color(233, 233, 233));
                textPanel.setForeground(table.getForeground());
            

            return textPanel;
        }

        // Row 0, and every row from DESCR_INDEX on (including the description row's other
        // columns), is drawn by the base renderer.
        if ((flag == 0) && (row <= 0))
        {
            return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }

        if ((flag == 0) && (row >= MibPropertiesPanel.DESCR_INDEX))
        {
            return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }

  		 if ((flag != 0) || (column == 1))
        {
            // cellPanel is shared, so the button is removed first; otherwise a button added for an
            // earlier long value would remain on short ones.
            cellPanel.remove(moreButton);

			 if (value != null)
            {
                String str = value.toString();
                label.setText(str);
                if (flag == 0)
                {
                    // Estimates about 5 pixels per character against the table width minus 65. On
                    // a 600-pixel table (535 left), a 200-character value (1000) adds the button,
                    // while a 100-character one (500) does not.
                    if (str.length() * 5 > table.getWidth() - 65)
                    {
                        cellPanel.add(moreButton, "East");
                    }

                    cellPanel.setToolTipText(str);
                }
            }
            else
            {
                label.setText("");
                cellPanel.setToolTipText(null);
            }

            boolean selected = isSelected;


            // Selected cells colour the panel, label and button with the selection colours and
            // return early, skipping the row striping below.
            if ((flag != 0) || (selected))
            {

                cellPanel.setBackground(table.getSelectionBackground());
                cellPanel.setForeground(table.getSelectionForeground());
                label.setBackground(table.getSelectionBackground());
                label.setForeground(table.getSelectionForeground());
                moreButton.setBackground(table.getSelectionBackground());
                moreButton.setForeground(table.getSelectionForeground());

                return cellPanel;
            }

            // Unselected rows alternate between grey on even rows and white on odd rows. The
            // foregrounds are then reset to the table's, because an earlier selected render may
            // have changed them.
            boolean evenRow = row % 2 == 0;
            if ((flag != 0) || (evenRow)) 
            {
                label.setBackground(new Color(233, 233, 233));
                moreButton.setBackground(new Color(233, 233, 233));
                cellPanel.setBackground(new Color(233, 233, 233));
            
                if (flag != 0)
                {
                    label.setBackground(Color.white);
                    moreButton.setBackground(Color.white);
                    cellPanel.setBackground(Color.white);
                }
            }
            else
            {
                label.setBackground(Color.white);
                moreButton.setBackground(Color.white);
                cellPanel.setBackground(Color.white);
            }

            label.setForeground(table.getForeground());
            moreButton.setForeground(table.getForeground());
            cellPanel.setForeground(table.getForeground());

            return cellPanel;
        }

        // The remaining cells, column 0 of the rows between the first row and DESCR_INDEX, use the
        // base renderer.
        return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }
}
