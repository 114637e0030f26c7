/*
 * Handles the add-agent action for an options table. It opens a modal properties dialog seeded
 * with default settings. If the user confirms, it appends the agent as a new row to the table's
 * model and also adds it to the shared address combo. A row whose address and port match the new
 * agent counts as a duplicate, and the add is refused with a message.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

import com.valnedor.EditableTable;
import com.valnedor.UiUtils;
import com.fenbetix.util.AppSettings;
import com.fenbetix.util.SnmpTarget;

class AddAgentToTableAction implements ActionListener
{
	private EditableTable table;
	private final OptionsDialog dialog;
		
	public AddAgentToTableAction(OptionsDialog optionsDialog, EditableTable table)
	{
		dialog=optionsDialog;
		this.table=table;
	}
	
	public void actionPerformed(ActionEvent e)
	{

        // The agent starts with an empty address and is then filled from the defaults, so the
        // dialog opens with prepared values.
        SnmpTarget agent = new SnmpTarget("");
        agent = AgentPropertyDefaults.getInstance().fillAgentPropWithDefault(agent);
        
        final AgentPropertiesDialog agentDialog = 
			new AgentPropertiesDialog(MibBrowser.getFrame(), true, true, agent);
		UiUtils.centerOnFrame(MibBrowser.getFrame(), agentDialog);
		agentDialog.setVisible(true);
		
		// Cancelling leaves both the table and the address combo untouched.
		if (!agentDialog.isOk())
		{
			return;
		}
		
		agent = agentDialog.getAgentProp();
		DefaultTableModel model = (DefaultTableModel)table.getModel();
		Vector rows = model.getDataVector();
		Vector row = null;
		for (int i = 0; i < rows.size(); i++)
		{
			row = (Vector)rows.get(i);
			// Column 0 holds the address and column 1 the port as text, which is parsed back to an
			// int; an agent at the same address but another port, e.g. 161 versus 1161, is still
			// added.
			if (row.get(0).equals(agent.getIpAddress()))
			{
				if (Integer.parseInt(row.get(1).toString()) == agent.getPort())
				{//compare the ip address and port of an agent,not only ip address
					JOptionPane.showMessageDialog(agentDialog, AppSettings.getString("This data has existed."));
					return;
				}
			}
		}
		
		// Cells follow the table's column order; port and version are stored as strings, and the
		// privacy column gets the first algorithm name only when getPriv() is 0, any other value
		// the second.
		row = new Vector();
		row.add(agent.getIpAddress());
		row.add(""+agent.getPort());
		row.add(""+agent.getVersion());
		row.add(agent.getReadCommunity());
		row.add(agent.getWriteCommunity());
		row.add(agent.getUser());
		row.add(agent.getAuth());
		row.add(agent.getAuthPasswd());
		row.add(agent.getPriv() == 0 ? OptionsDialog.privAlgorithms[0]: OptionsDialog.privAlgorithms[1]);
		row.add(agent.getPrivPasswd());
		row.add(agent.getContextName());
		
		model.addRow(row);
		AddressComboRegistry.getAddressCombo().addItem(agent);
	}
		
}
