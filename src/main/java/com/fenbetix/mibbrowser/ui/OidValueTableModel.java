/*
 * Table model with two columns, name/OID and value, kept as parallel vectors; addRow and clear
 * change both vectors together and notify listeners of a full data change.
 */
package com.fenbetix.mibbrowser.ui;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;
import com.fenbetix.util.AppSettings;

public class OidValueTableModel extends AbstractTableModel
{
	Vector names = new Vector();
	Vector values = new Vector();
	int rowLimit = 0;	
	
	public int getRowCount()
	{
		return names == null ? 0 : names.size();
	}
	
	public int getColumnCount()
	{
		return 2;
	}
	
	public Object getValueAt(int row, int column)
	{
		// Column 0 reads the names and column 1 the values; any other index throws.
		if(column == 0)
		{
			return names.get(row);
		}
		else if(column == 1)
		{
			return values.get(row);
		}
		else
		{
			throw new IllegalArgumentException("Invalid column:" + column);
		}
	}
	
	public void addRow(String name, String value)
	{
		names.add(name);
		values.add(value);	
		this.fireTableDataChanged();
	}
	
	public void clear()
	{
		names.clear();
		values.clear();		
		this.fireTableDataChanged();
	}
	
	/**
	 * Any column other than 0 is titled Value, and both titles come from the localised settings.
	 */
	public String getColumnName(int column)
	{
		if(column == 0)
		{
			return AppSettings.getString("Name/OID");
		}
		else
		{
			return AppSettings.getString("Value");
		}
	}		
}
