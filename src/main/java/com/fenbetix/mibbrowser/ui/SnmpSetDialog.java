package com.fenbetix.mibbrowser.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.SnmpTypeUtil;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.snmp.VarBindBuilder;
import com.fenbetix.util.AppSettings;
import com.fenbetix.util.ErrorLogger;

/**
 * The SNMP SET editor: one VarBindPanel (OID, data type, value) per OID given. OK closes it only
 * when every value fits its data type; confirmed then tells the caller to send the bindings.
 */
class SnmpSetDialog extends JDialog
{
	boolean confirmed = false;
	private VarBindPanel[] panels;

	/**
	 * oids holds OID strings, MIB tree nodes or OIDInfo entries of result rows and table cells;
	 * each preselects its data type from what it carries.
	 */
	public SnmpSetDialog(Frame owner, boolean modal, Object[] oids)
	{
		super(owner, AppSettings.getString("SNMP SET"), modal);
		panels = new VarBindPanel[oids.length];
		JPanel list = new JPanel();
		list.setLayout(new BoxLayout(list, BoxLayout.Y_AXIS));
		for (int i = 0; i < oids.length; i++)
		{
			panels[i] = new VarBindPanel(oids[i]);
			list.add(panels[i].createPane(i + 1, oids.length == 1));
		}

		JButton okButton = new JButton(AppSettings.getString("OK"));
		okButton.addActionListener(new SnmpSetOkListener(this));
		JButton cancelButton = new JButton(AppSettings.getString("Cancel"));
		cancelButton.addActionListener(new DisposeListener(this));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(okButton);
		buttons.add(cancelButton);

		JPanel content = new JPanel(new BorderLayout());
		JScrollPane scroll = new JScrollPane(list);
		scroll.setBorder(null);
		content.add(scroll, BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);
		setContentPane(content);
		getRootPane().setDefaultButton(okButton);
		pack();
		// Up to three bindings show without scrolling.
		setSize(new Dimension(Math.max(getWidth(), 450), Math.min(getHeight(), 420)));
	}

	public boolean isOk()
	{
		return confirmed;
	}

	/**
	 * Tells the user of the first OID or value that does not fit and returns false, which keeps
	 * the dialog open.
	 */
	static boolean checkInput(SnmpSetDialog dialog)
	{
		for (int i = 0; i < dialog.panels.length; i++)
		{
			VarBindPanel panel = dialog.panels[i];
			try
			{
				new Oid(panel.getOid().trim());
			}
			catch (Exception e)
			{
				JOptionPane.showMessageDialog(dialog, AppSettings.getString("Invalid OID: ") + panel.getOid(),
						AppSettings.getString("Error"), JOptionPane.ERROR_MESSAGE);
				return false;
			}
			try
			{
				SnmpTypeUtil.convertToSnmpDataType(panel.getType(), panel.getValue());
			}
			catch (Exception e)
			{
				JOptionPane.showMessageDialog(dialog, AppSettings.getString("Invalid value for ") + panel.getType()
						+ ": " + panel.getValue(), AppSettings.getString("Error"), JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		return true;
	}

	/**
	 * The bindings as edited, or null (after logging) if one cannot be built.
	 */
	VarBind[] getVarBinds()
	{
		try
		{
			VarBindBuilder builder = null;
			for (int i = 0; i < panels.length; i++)
			{
				String oid = panels[i].getOid().trim();
				if (builder == null)
					builder = new VarBindBuilder(oid, panels[i].getType(), panels[i].getValue());
				else
					builder.createVarBind(oid, panels[i].getType(), panels[i].getValue());
			}
			return builder == null ? null : builder.getVarBinds();
		}
		catch (Exception e)
		{
			ErrorLogger.error(e);
			return null;
		}
	}
}
