/*
 * Modal dialog listing the MIB files MibLoaderThread reports as loaded, so several can be picked
 * for unloading. The OK and Cancel listeners reach private state through the static setOk and
 * invokeUnload helpers. Unloading removes each selection from Mibs, MibLoaderThread and the
 * config, saves once, then clears and repaints the tree.
 */
package com.fenbetix.mibbrowser.ui;

import com.valnedor.UiUtils;
import com.fenbetix.snmp.Mibs;
import com.fenbetix.util.AppSettings;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;

public class UnloadMibDialog extends JDialog
{
	private JList mibList;
	private boolean ok = false;
	
	public UnloadMibDialog(Frame parent)
	{
		super(parent, true);
		buildUi(parent);
	}
	
	private void buildUi(Frame parent)
	{
		setTitle(AppSettings.getString("unloadMibs", "Unload MIB Files"));
		
		JPanel panel = new JPanel();
		{
			panel.setLayout(new BorderLayout());
			
			// The list is a snapshot taken at construction, so MIBs loaded later appear only in a
			// new dialog.
			mibList = new JList(MibLoaderThread.getMibs());
			panel.add(mibList, BorderLayout.CENTER);
			
			JButton btnOk = new JButton(AppSettings.getString("Ok"));
			JButton btnCancel = new JButton(AppSettings.getString("Cancel"));
			JPanel buttonPanel = new JPanel();
			buttonPanel.setLayout(new BorderLayout());
			JPanel rightButtonPanel = new JPanel();
			rightButtonPanel.add(btnOk);
			rightButtonPanel.add(btnCancel);
			buttonPanel.add(rightButtonPanel, BorderLayout.EAST);
			
			panel.add(buttonPanel, BorderLayout.SOUTH);
			
			btnOk.addActionListener(new ApplyAndCloseListener(this));
			btnCancel.addActionListener(new DisposeActionListener(this));
		}
		
		this.getContentPane().add(panel);
		setSize(500, 400);
		UiUtils.centerOnFrame(parent, this);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}
	
	/**
	 * Uses each selection's toString, which is the path string the list was built from. With
	 * nothing selected, the config is still saved and the tree cleared and repainted.
	 */
	private void unloadSelected()
	{
		Object[] selMibs = mibList.getSelectedValues();
		BrowserConfig config = MibBrowser.getConfig();
		for (int i = 0; i < selMibs.length; i++)
		{
			String mib = selMibs[i].toString();
			Mibs.unloadMib(mib);
			MibLoaderThread.removeMib(mib);
			config.removeMib(mib);
		}
		MibBrowser.saveConfig();
		MibLoaderThread.clearTree();
		MibLoaderThread.repaintAll();
	}

	public boolean isOk()
	{
		return ok;
	}
	
	/**
	 * Returns the assigned value, so a caller can set and test in one expression.
	 */
	static boolean setOk(UnloadMibDialog dialog, boolean value)
	{
		return dialog.ok = value;
	}
	
	static void invokeUnload(UnloadMibDialog dialog)
	{
		dialog.unloadSelected();
	}
}
