package com.fenbetix.mibbrowser.ui;

import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.event.MouseInputAdapter;

import com.fenbetix.util.AppSettings;

/**
 * Mouse handling of the result table: the right-click menu with the operations for the selected
 * rows and "Remove", and the full cell text as tooltip while the pointer moves over the table.
 */
class RowController extends MouseInputAdapter
{
	private JPopupMenu popup;

	/**
	 * A press in the result table makes the operations act on the selected rows, as a click in the
	 * MIB tree makes them act on its node.
	 */
	public void mousePressed(MouseEvent e)
	{
		BrowserMenus.setIsResultTableMenu(true);
		showPopup(e);
	}

	public void mouseReleased(MouseEvent e)
	{
		showPopup(e);
	}

	public void mouseMoved(MouseEvent e)
	{
		JTable table = (JTable) e.getSource();
		int row = table.rowAtPoint(e.getPoint());
		int column = table.columnAtPoint(e.getPoint());
		Object value = row < 0 || column < 0 ? null : table.getValueAt(row, column);
		table.setToolTipText(value == null || value.toString().length() == 0 ? null : value.toString());
	}

	/**
	 * A right-click on a row that is not selected selects that row first. The operations then act
	 * on the selected rows: the result-table flag makes MibBrowserFrame take them instead of the tree
	 * node.
	 */
	private void showPopup(MouseEvent e)
	{
		if (!e.isPopupTrigger())
			return;
		JTable table = (JTable) e.getSource();
		int row = table.rowAtPoint(e.getPoint());
		if (row < 0)
			return;
		if (!table.isRowSelected(row))
			table.setRowSelectionInterval(row, row);

		if (popup == null)
		{
			popup = new JPopupMenu();
			ArrayList list = BrowserMenus.getOperationsItem(false, false, true);
			for (int i = 0; i < list.size(); i++)
			{
				Object obj = list.get(i);
				if (obj instanceof JMenuItem)
					popup.add((JMenuItem) obj);
				else
					popup.addSeparator();
			}
			popup.addSeparator();
			JMenuItem item = new JMenuItem(AppSettings.getString("Remove"));
			item.addActionListener(new RemoveRowsAction(this));
			popup.add(item);
		}
		BrowserMenus.setIsResultTableMenu(true);
		popup.show(table, e.getX(), e.getY());
	}
}
