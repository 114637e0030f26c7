/*
 * Shows one SNMP table in a Swing panel, with a toolbar for rotate, refresh, export, poll and SNMP
 * SET. The constructor builds the toolbar, disables four of its buttons and starts a TableLoader
 * thread. setModel stores the model that createTableScroll reads, and recreateTable swaps the
 * resulting view into the center. The original flag, toggled by flip, chooses between a plain
 * table and a rotated one over a TranslatedTableModel. The static getSnmpTableModel walks each
 * column OID and transposes the column results into rows. The static methods at the end let
 * listeners and the loader reach the private helpers.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.table.TableColumn;

import com.valnedor.ActionButton;
import com.valnedor.ControlPanel;
import com.valnedor.EditableTable;
import com.valnedor.RowHeader;
import com.valnedor.TitleLabel;
import com.valnedor.ToggleBorderButton;
import com.valnedor.UiUtils;
import com.fenbetix.monitor.chart.MonitorSession;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.SnmpTableModel;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.AppSettings;
import com.fenbetix.util.TabCloseListener;
import com.fenbetix.util.ErrorLogger;

public class SnmpTablePanel extends JPanel implements MonitorSession
{
	/**
	 * Table OID of this panel; getTitle formats it with SnmpUtil.getTableOID.
	 */
	String oid;
	SnmpSession session;
	/**
	 * True for the normal layout and false for the rotated one; createTableScroll and
	 * getCurrentScroll both read it.
	 */
	boolean original = true;
	/**
	 * Must be set through setModel before createTableScroll runs, because the rotated branch calls
	 * methods on it directly.
	 */
	SnmpTableModel model;
	EditableTable table;
	/**
	 * Scroll panes for the normal and rotated layouts. Only the one that matches original is
	 * current.
	 */
	JScrollPane scroll;
	JScrollPane rotatedScroll;
	Frame ownerFrame;
	ActionButton exportButton;
	ActionButton refreshButton;
	ActionButton rotateButton;
	ToggleBorderButton pollButton;
	/**
	 * Its timer is stopped by endAllSessions. When it is null, only the session is closed.
	 */
	PollToggleListener sessionManager;
	/**
	 * Holds a copy of the constructor's monitor list, so later changes to the caller's vector do
	 * not affect it. It stays empty when that argument is null.
	 */
	Vector oidList;
	/**
	 * Preferred column widths used by createTable; null means every column gets 100.
	 */
	int[] columnWidths = null;

	/**
	 * Stores the session and owner frame, then calls buildToolbar, which also starts the table
	 * loader. updateUI runs once the components have been added.
	 */
	public SnmpTablePanel(String oid, Vector monitorOidList, SnmpSession session, Frame ownerFrame)
	{
		this.oid = oid;
		oidList = new Vector();
		if (monitorOidList != null)
		{
			oidList.addAll(monitorOidList);
		}
		this.session = session;
		this.ownerFrame = ownerFrame;
		buildToolbar();

		updateUI();

	}

	/**
	 * Builds no toolbar and starts no loading. Every field except original and columnWidths stays
	 * null.
	 */
	public SnmpTablePanel()
	{}

	public boolean isOriginal()
	{
		return original;
	}

	public void flip()
	{
		original = !original;
	}

	/**
	 * May return null if the current layout has not been built yet.
	 */
	public JScrollPane getCurrentScroll()
	{
		if (original)
		{
			return scroll;
		}
		else
		{
			return rotatedScroll;
		}
	}

	public void setModel(SnmpTableModel model)
	{
		this.model = model;
	}

	/**
	 * Builds a new scroll pane for the current layout and puts it in the center in place of
	 * oldScroll, then revalidates and repaints. oldScroll may be null on the first build.
	 */
	public void recreateTable(JScrollPane oldScroll)
	{
		JScrollPane newScroll = createTableScroll();
		if (oldScroll != null)
		{
			this.remove(oldScroll);
		}
		this.add(newScroll, BorderLayout.CENTER);
		this.validate();
		this.repaint();
		// Widths set by setColumnWidth are used by the build above and then dropped, so later
		// builds fall back to 100 unless the widths are set again.
		columnWidths = null;
	}

	/**
	 * Create Table and TableScroll.
	 */
	public JScrollPane createTableScroll()
	{
		if (original)
		{
			table = createTable(model);
			scroll = new JScrollPane(table);

			return scroll;
		}
		else
		{
			// In the rotated layout the column names become row header labels. The header is at
			// least 50 pixels wide and grows to 7 pixels per character of the longest name; for
			// example, a 12-character name gives 84.
			ArrayList rowHeader = new ArrayList();
			int rowHeaderWidth = 50;
			int columnCount = model.getColumnCount();

			// The TranslatedTableModel is built over the same model as the normal layout, so both
			// views show the same data.
			table = createTable(new TranslatedTableModel(model));
			rotatedScroll = new JScrollPane(table);

			for (int i = 0; i < columnCount; i++)
			{
				rowHeader.add(model.getColumnName(i));
				rowHeaderWidth = Math.max(rowHeaderWidth, 7 * model.getColumnName(i).length());
			}
			table.setRowHeaderValues(rowHeader);
			table.setRowHeaderEnabled(true);
			RowHeader rh = table.getCTableRowHeader();
			// The row header may not exist, so its width is set only when it does.
			if (rh != null)
			{
				rh.setWidth(rowHeaderWidth);
			}

			return rotatedScroll;
		}
	}

	/**
	 * Sets a BorderLayout, creates the toolbar buttons with localized labels and tooltips, and
	 * attaches the SET listener. It disables rotate, refresh, export and poll, switches to the
	 * wait cursor and hands the saved cursor to the loader.
	 */
	private void buildToolbar()
	{

		BorderLayout ly = new BorderLayout();
		this.setLayout(ly);

		ControlPanel toolbar = new ControlPanel();
		toolbar.setFloatable(false);
		ActionButton rotateButton = new ActionButton(AppSettings.getString("Rotate"), AppSettings.getImage("rotate.gif"));
		rotateButton.setToolTipText(AppSettings.getString("rotateTip", "Rotate table 90 degrees."));
		ActionButton refreshButton = new ActionButton(AppSettings.getString("Refresh"), AppSettings.getImage("refresh.gif"));
		refreshButton.setToolTipText(AppSettings.getString("refreshTip", "Refresh table contents."));
		ActionButton exportButton = new ActionButton(AppSettings.getString("Export"), AppSettings.getImage("export.gif"));
		exportButton.setToolTipText(AppSettings.getString("exportTip", "Export values to a CSV file."));
		ToggleBorderButton pollButton = new ToggleBorderButton(AppSettings.getString("Poll"));
		pollButton.setToolTipText(AppSettings.getString("pollTip", "Periodically refreshes table contents."));
		ActionButton snmpSet = new ActionButton(AppSettings.getString("snmpSetValues", "SNMP SET"));
		snmpSet.setToolTipText(AppSettings.getString("snmpSetValuesTip", "Perform SNMP SET for selected table cells. Hold CTRL key to select mutliple cells."));
		snmpSet.addActionListener(new SnmpSetListener(this));

		this.pollButton = pollButton;
		this.exportButton = exportButton;
		this.refreshButton = refreshButton;
		this.rotateButton = rotateButton;
		exportButton.setEnabled(false);
		rotateButton.setEnabled(false);
		refreshButton.setEnabled(false);
		pollButton.setEnabled(false);

		Cursor savedCursor = getCursor();
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		// Clears any existing rows before reloading. When this is called from the constructor,
		// model is still null, so the step is skipped.
		if (model != null)
		{
			model.removeAll();
		}
		// The loader thread is started before the buttons are added to the toolbar. It receives
		// this panel and the cursor to restore.
		pollButton.setEnabled(false);

		(new TableLoader(this, savedCursor)).start();

		toolbar.add(rotateButton);
		toolbar.add(refreshButton);
		toolbar.add(exportButton);
		toolbar.add(pollButton);
		toolbar.add(snmpSet);

		this.add(toolbar, BorderLayout.NORTH);

	}

	/**
	 * Made of the target host, a dash, and the table OID as formatted by SnmpUtil.getTableOID with
	 * true.
	 */
	public String getTitle()
	{
		return session.getTarget().getHost() + " - " + SnmpUtil.getTableOID(new Oid(oid), true);
	}

	/**
	 * Builds a one-item menu that opens a graph view of the clicked cell. When the cell has no
	 * OID, the item is disabled but still gets a listener, which receives null.
	 */
	public JPopupMenu getPopupMenu(EditableTable target, Point point)
	{
		JPopupMenu popup = new JPopupMenu();

		JMenuItem addItem = new JMenuItem(AppSettings.getString("Graph View"));
		String cellOid = getCellOid(point);
		if (cellOid == null)
		{
			addItem.setEnabled(false);
		}
		addItem.addActionListener(new AddOidListener(this, cellOid));
		popup.add(addItem);

		return popup;
	}

	/**
	 * Scans the table in row-major order and collects the VarBind of each selected cell. It then
	 * opens an SnmpSetDialog with each cell's OID and current value and sends the edited varbinds
	 * through SnmpActionThread.setValues. In the rotated layout the table's model is the
	 * TranslatedTableModel, so indices follow that model.
	 */
	private void performSet()
	{

		/*
		 * provide all selected cell values for SNMP SET.
		 */
		SnmpTableModel model = (SnmpTableModel) (table.getModel());

		int rowCount = model.getRowCount();
		int columnCount = model.getColumnCount();
		ArrayList selCells = new ArrayList();
		for (int i = 0; i < rowCount; i++)
		{
			for (int j = 0; j < columnCount; j++)
			{
				if (table.isCellSelected(i, j))
				{
					selCells.add(model.getRow(i)[j]);
				}
			}
		}

		// With nothing selected, an error is shown and no dialog opens.
		if (selCells.size() == 0)
		{
			JOptionPane.showMessageDialog(ownerFrame, AppSettings.getString("No table cell selected for SET operaton."),
					"Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		OIDInfo[] allOids = new OIDInfo[selCells.size()];
		for (int i = 0; i < allOids.length; i++)
		{
			VarBind vb = (VarBind) selCells.get(i);
			allOids[i] = new OIDInfo(vb.getName().toString(), vb.getValue());
		}

		SnmpSetDialog dialog = new SnmpSetDialog(ownerFrame, true, allOids);
		UiUtils.centerOnFrame(ownerFrame, dialog);
		dialog.setVisible(true);
		// If isOk is false, the method ends without sending anything.
		if (!dialog.isOk())
		{
			return;
		}
		VarBind[] vbs = dialog.getVarBinds();
		// A null array from the dialog is reported as an exception, and nothing is sent.
		if (vbs == null)
		{
			JOptionPane.showMessageDialog(ownerFrame, AppSettings.getString("Exception occurred."), "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}

		// The wait cursor is shown during the SET. The finally block restores the saved cursor
		// both on success and after an IOException.
		Cursor savedCursor = null;
		try
		{
			savedCursor = getCursor();
			setCursor(new Cursor(Cursor.WAIT_CURSOR));
			SnmpActionThread.setValues(session, vbs, ownerFrame);
		}
		catch (IOException ex)
		{
			JOptionPane.showMessageDialog(ownerFrame, AppSettings.getString("Exception occurred."), "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		finally
		{
			setCursor(savedCursor);
		}
	}

	/**
	 * Maps the point to a row and column of the table's current model and returns the name of that
	 * cell's varbind. A zero-length OID means the cell holds no object, and null is returned.
	 */
	public String getCellOid(Point point)
	{
		int row = table.rowAtPoint(point);
		int columnIndex = table.columnAtPoint(point);
		SnmpTableModel model = (SnmpTableModel) table.getModel();
		VarBind vb = model.get(row, columnIndex);
		Oid oid = vb.getName();
		if (oid.getLength() == 0)
		{
			return null;
		}
		return vb.getName().toString();
	}

	/**
	 * Makes the cell under the point the only selection, so the cell for which a popup is shown
	 * becomes selected.
	 */
	public void setSelectCell(Point point)
	{
		table.clearSelection();
		int row = table.rowAtPoint(point);
		int columnIndex = table.columnAtPoint(point);
		table.setRowSelectionInterval(row, row);
		table.setColumnSelectionInterval(columnIndex, columnIndex);
	}

	/**
	 * Reacts only to the platform's popup trigger. The menu is built for the point, and the cell
	 * is selected after the menu is shown.
	 */
	private void handlePopupTrigger(MouseEvent e)
	{
		if (e.isPopupTrigger())
		{
			EditableTable target = (EditableTable) e.getSource();

			JPopupMenu popup = getPopupMenu(target, e.getPoint());
			popup.show(e.getComponent(), e.getX(), e.getY());

			setSelectCell(e.getPoint());
		}
	}

	public String getOid()
	{
		return oid;
	}

	public void setColumnWidth(int[] colWidths)
	{
		columnWidths = colWidths;
	}

	/**
	 * Builds an EditableTable with this panel's mouse adapter and cell selection turned on. Saved
	 * widths go only to the first min(column count, array length) columns; for example, 5 columns
	 * and 3 widths set only the first three, and the rest keep their defaults.
	 */
	private EditableTable createTable(SnmpTableModel model)
	{
		EditableTable table = new EditableTable(model);
		table.addMouseListener(new TableMouseAdapter(this));
		table.setCellSelectionEnabled(true);

		if (columnWidths == null)
		{
			table.setColumnPreferredWidth(100);
		}
		else
		{
			int minCount = Math.min(table.getColumnCount(), columnWidths.length);

			for (int i = 0; i < minCount; ++i)
			{
				TableColumn col = table.getColumnModel().getColumn(i);
				col.setPreferredWidth(columnWidths[i]);
			}
		}
		table.setRowHeaderEnabled(true);
		table.setAutoResizeMode(EditableTable.AUTO_RESIZE_OFF);
		// Rows alternate between white and light grey.
		table.setAlternate(Color.white, new Color(233, 233, 233), true);
		return table;
	}

	protected void showErrorMessage(String msg)
	{
		// The message is placed as given inside an HTML heading shown in dark red.
		TitleLabel label = new TitleLabel("<HTML><H1><FONT COLOR=\"#800000\">&nbsp;&nbsp;&nbsp;&nbsp;" + msg
				+ "</FONT></H1>");
		label.setAntiAlias(true);

		JPanel messagePanel = new JPanel(new BorderLayout());
		messagePanel.add(label, BorderLayout.NORTH);
		// The message panel is added to the center region, the same region recreateTable uses for
		// the table.
		this.add(messagePanel, BorderLayout.CENTER);

	}

	/**
	 * Closes the table's session; the poll timer is stopped too, when polling made one.
	 */
	public void endAllSessions()
	{
		session.close();
		if (sessionManager == null) return;
		PeriodicTask timer = sessionManager.getTimer();
		if (timer == null) return;
		timer.end();
	}

	public TabCloseListener getCloseListener()
	{
		return new SessionCloseListener(this);
	}

	/**
	 * Reads each column OID by a column walk and transposes the results into rows,
	 * varbinds[row][col]. A null column result returns the model with nothing added; an
	 * IOException is logged and that column is left empty.
	 */
	public static SnmpTableModel getSnmpTableModel(SnmpSession session, Vector oids)
	{
		VarBind[][] varbinds = null;
		final SnmpTableModel ret = new SnmpTableModel();
		final int colNum = oids.size();

		Vector tableCols = new Vector(colNum);

		for (int i = 0; i < colNum; i++)
		{
			String tableCol = oids.get(i).toString();

			try
			{
				VarBind[] vbs = session.snmpGetTableColumn(tableCol);
				if (vbs == null)
				{
					// The model returned here has no columns and no rows, and translation is not
					// switched on.
					return ret;
				}
				// The row count comes from the longest column; empty columns before the first
				// that returns rows leave varbinds null.
				if (varbinds == null)
				{
					int rowNum = vbs.length;
					if (rowNum > 0)
					{
						varbinds = new VarBind[vbs.length][colNum];
					}
					tableCols.add(vbs);

				}
				else
				// append SNMP GET value
				{
					// A longer later column replaces the array with one of more rows. Nothing is
					// lost, because cells are filled only after all columns have been read; for
					// example, columns of 3, 5 and 4 results give a 5-row array.
					if (vbs.length > varbinds.length)
					{
						varbinds = new VarBind[vbs.length][colNum];
					}
					tableCols.add(vbs);
				}
			}
			catch (IOException ex)
			{
				ErrorLogger.error(ex);
				// The empty array keeps tableCols aligned with oids, so index i still matches
				// column i.
				tableCols.add(new VarBind[0]);
			}
		}

		// True only if some column returned rows. Otherwise the model is returned with nothing
		// added.
		if (varbinds != null)
		{
			String typeString = "";
			Oid indexOid = new Oid();
			for (int i = 0; i < colNum; i++)
			{
				String tableOid = oids.get(i).toString();
				VarBind[] row = (VarBind[]) tableCols.get(i);
				boolean isValueTypeObtained = false;
				for (int j = 0; j < row.length; j++)
				{
					// The first non-null varbind in a column supplies the column's type string and
					// index OID. A column with none gets an empty type string and a new empty Oid.
					if (row[j] != null && !isValueTypeObtained)
					{
						typeString = row[j].getValue().getTypeString();
						indexOid = row[j].getName();
						isValueTypeObtained = true;
					}
					// Transposes the data: the j-th result of column i becomes row j, column i. A
					// shorter column leaves its cells in the trailing rows null.
					varbinds[j][i] = row[j];
				}
				ret.addColumn(tableOid, typeString, indexOid);
				typeString = "";
				indexOid = new Oid();
			}

			for (int i = 0; i < varbinds.length; i++)
			{
				ret.addRow(varbinds[i]);
			}

			// Ensures the model has at least one row, with all cells null, if it would otherwise
			// hold none.
			if (ret.getRowCount() == 0)
			{
				ret.addRow(new VarBind[colNum]);
			}
			SnmpTableModel model = ret;
			// Value translation is switched on only on this path. The early return and the final
			// return give a model without it.
			model.setTranslateValue(true);

			return model;
		}

		return ret;
	}

	// Entry points used by the panel's listeners and loader.
	static void performSet(SnmpTablePanel panel)
	{
		panel.performSet();
	}

	static EditableTable createTable(SnmpTablePanel panel, SnmpTableModel model)
	{
		return panel.createTable(model);
	}

	static void handlePopupTrigger(SnmpTablePanel panel, MouseEvent e)
	{
		panel.handlePopupTrigger(e);
	}

}
