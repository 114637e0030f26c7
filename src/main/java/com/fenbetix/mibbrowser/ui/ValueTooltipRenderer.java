package com.fenbetix.mibbrowser.ui;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Text before a "!@#" marker is shown in the cell and the rest becomes the tooltip. With no
 * marker, or a marker at the start, the whole text is used for both.
 */
class ValueTooltipRenderer extends DefaultTableCellRenderer
{
    public Component getTableCellRendererComponent(JTable table, Object value,
						   boolean isSelected, boolean hasFocus,
						   int row, int column) {
		int flag = MibBrowser.flag;
		
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		if (flag != 0 || (value != null)) {
		  String valueText = value.toString();
		  int index = valueText.indexOf(MibPropertiesPanel.DELIM);
		  // text after the marker is shown as the tooltip
		  if ( flag != 0 || (index > 0)) {
			setValue(valueText.substring(0, index));
			valueText = valueText.substring(index + MibPropertiesPanel.DELIM.length());
		  }
		  setToolTipText(valueText);
		} else {
		  // the renderer is shared, so an empty cell must not keep another cell's tooltip
		  setToolTipText(null);
		}
		return this;
	}
}
