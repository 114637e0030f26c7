/*
 * Builds the device-comparison form and wraps it in its own JDialog owned by the main frame. The
 * constructor creates four combos, lays them out as labelled grid rows, and wires Compare to
 * DeviceCompareAction. Close goes to CompareCloseListener and the window's close box to
 * CloseComparingListener; each of these gets this panel. Those listeners read the inputs and the
 * dialog back through the getters. The dialog is sized and centred here but not shown.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import com.fenbetix.util.AppSettings;
import com.valnedor.EditableTable;
import com.valnedor.UiUtils;

/**
 * The "Compare Devices" dialog: two agent addresses, an operation and an OID. Compare starts the
 * comparison into the result table; Close and the window's close box leave it.
 */
public class CompareDevicesPanel extends JPanel
{
	private JComboBox address1Combo;
	private JComboBox address2Combo;
	private JComboBox operationCombo;
	private JComboBox oidCombo;
	private JDialog deviceCompareDialog;

	public CompareDevicesPanel(EditableTable resultTable, ResultTableModel resultModel)
	{
		address1Combo = new JComboBox();
		// The device combos are editable, so a typed host that is not in the list can still be
		// read from them.
		address1Combo.setEditable(true);
		address2Combo = new JComboBox();
		address2Combo.setEditable(true);
		operationCombo = new JComboBox();
		operationCombo.addItem(AddressComboRegistry.GET);
		operationCombo.addItem(AddressComboRegistry.GETNEXT);
		operationCombo.addItem(AddressComboRegistry.GETSUBTREE);
		operationCombo.addItem(AddressComboRegistry.WALK);
		oidCombo = new JComboBox();
		oidCombo.setEditable(true);

		JPanel fields = new JPanel(new GridBagLayout());
		addRow(fields, 0, AppSettings.getString("Device 1:"), address1Combo);
		addRow(fields, 1, AppSettings.getString("Device 2:"), address2Combo);
		addRow(fields, 2, AppSettings.getString("Operation:"), operationCombo);
		addRow(fields, 3, AppSettings.getString("OID:"), oidCombo);

		JButton compareButton = new JButton(AppSettings.getString("Compare"));
		compareButton.addActionListener(new DeviceCompareAction(this, resultTable, resultModel));
		JButton closeButton = new JButton(AppSettings.getString("Close"));
		closeButton.addActionListener(new CompareCloseListener(this));
		JPanel buttons = new JPanel();
		buttons.add(compareButton);
		buttons.add(closeButton);

		setLayout(new BorderLayout());
		add(fields, BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);

		// Modality follows MibBrowser.isDialog(), like the other dialogs opened from the main
		// frame.
		deviceCompareDialog = new JDialog(MibBrowser.getFrame(), AppSettings.getString("Compare Devices"), MibBrowser.isDialog());
		deviceCompareDialog.setContentPane(this);
		deviceCompareDialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		deviceCompareDialog.addWindowListener(new CloseComparingListener(this));
		// Pressing Enter anywhere in the dialog runs Compare.
		deviceCompareDialog.getRootPane().setDefaultButton(compareButton);
		deviceCompareDialog.setSize(420, 220);
		UiUtils.centerOnFrame(MibBrowser.getFrame(), deviceCompareDialog);
	}

	/**
	 * The label takes the first free cell of its row. The combo sits in column 1 and, with weightx
	 * 1.0, takes all spare width. Row 3, for example, puts "OID:" on the left and stretches
	 * oidCombo to the right edge.
	 */
	private static void addRow(JPanel panel, int row, String label, JComboBox combo)
	{
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = row;
		c.insets = new Insets(4, 8, 4, 8);
		c.anchor = GridBagConstraints.WEST;
		panel.add(new JLabel(label), c);
		c.gridx = 1;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add(combo, c);
	}

	public JComboBox getAddress1Combo()
	{
		return address1Combo;
	}

	public JComboBox getAddress2Combo()
	{
		return address2Combo;
	}

	/**
	 * One of AddressComboRegistry.GET, GETNEXT, GETSUBTREE and WALK.
	 */
	public String getOperation()
	{
		return (String) operationCombo.getSelectedItem();
	}

	/**
	 * The chosen entry while the editor still shows it, otherwise the typed text; never null.
	 */
	public Object getOidCombo()
	{
		// Worked case: item ".1.3.6" and edited text ".1.3.6.1" differ, so the String ".1.3.6.1"
		// is returned.
		Object item = oidCombo.getSelectedItem();
		String text = ((JTextField) oidCombo.getEditor().getEditorComponent()).getText();
		if (item != null && text.equals(item.toString()))
		{
			return item;
		}
		return text;
	}

	public void setOidCombo(Object oid)
	{
		// Each call appends the value before selecting it, so the editor shows it and getOidCombo
		// returns that object.
		oidCombo.addItem(oid);
		oidCombo.setSelectedItem(oid);
	}

	public JDialog getDeviceCompareDialog()
	{
		return deviceCompareDialog;
	}
}
