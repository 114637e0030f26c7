/*
 * Renders cells for both lists and tables: a Color value is shown as a filled swatch icon with no
 * text, and any other non-null value as its string form with no icon. Each call first lets the
 * stock Swing renderer apply selection colours, font and focus, then overwrites the icon and text
 * on the label it returned.
 */
package com.fenbetix.monitor.chart;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

class ColorCellRenderer implements ListCellRenderer, TableCellRenderer 
{
	

	DefaultListCellRenderer listRenderer;
	DefaultTableCellRenderer tableRenderer;
	int swatchWidth;
	int swatchHeight;
	private final PortColorDialog owner;

	public ColorCellRenderer( PortColorDialog dialog, int swatchWidth, int swatchHeight )
	{
		this.owner = dialog;
		listRenderer = new DefaultListCellRenderer();
		tableRenderer = new DefaultTableCellRenderer();
		this.swatchWidth = swatchWidth;
		this.swatchHeight = swatchHeight;
	}

	private void updateLabel( JLabel label, Object value)
	{
		if ( value != null && value instanceof Color ) {
			label.setIcon(new ColorSwatchIcon(owner, (Color) value, swatchWidth, swatchHeight, true));
			label.setText("");
			return;
		}
		// A null value keeps the label exactly as the stock renderer left it.
		if (value != null)
		{
			label.setIcon(null);
			label.setText(String.valueOf(value));
		}
	}

	public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus )
	{
		// The stock renderer returns itself, so one shared label is reconfigured and returned for
		// every cell.
		listRenderer = (DefaultListCellRenderer) listRenderer.getListCellRendererComponent(list, value, index, isSelected,
				cellHasFocus);
		 this.updateLabel(listRenderer, value);
		return listRenderer;
	}

	public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column )
	{
		tableRenderer = (DefaultTableCellRenderer) tableRenderer.getTableCellRendererComponent(table, value, isSelected,
				hasFocus, row, column);
		this.updateLabel(tableRenderer, value);
		return tableRenderer;
	}
  }
