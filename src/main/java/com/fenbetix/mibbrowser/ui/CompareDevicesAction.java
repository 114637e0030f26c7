/*
 * Opens the compare-devices dialog for the agent in the main address field. It refuses to start
 * while another comparison or SNMP action is running, then sets the shared comparing flag. Each
 * error exit in this method resets that flag; on the normal path it stays set when the dialog
 * opens. The agent is taken from the combo or parsed from the editor text, then checked with a
 * host-name lookup. It is placed in the panel's first device combo, the second combo preselects
 * the last compared second device, and the OID field is seeded from the main OID selection.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import com.valnedor.EditableTable;
import com.fenbetix.util.AppSettings;
import com.fenbetix.util.SnmpTarget;
import com.fenbetix.snmp.Mibs;

/**
 * It's the Event Handler of "Compare Devices" button
 */

public class CompareDevicesAction implements ActionListener
{
	/**
	 * The result table and its model are handed to the comparison panel that this action creates.
	 */
	private EditableTable resultTable;
	private ResultTableModel resultModel;
	
	public CompareDevicesAction(EditableTable resultTable,ResultTableModel resultModel)
	{
		this.resultModel = resultModel;		
	    this.resultTable = resultTable;
	}
	
	public void actionPerformed(ActionEvent e)
	{
		// Both guards run before the comparing flag is set, so a refused click leaves the running
		// operation's state untouched.
		if (DeviceCompareTask.isComparing())
		{
			JOptionPane.showMessageDialog(MibBrowser.getFrame(), 
				AppSettings.getString(
				"Operation cannot be performed at this moment ( comparing devices: " + DeviceCompareTask.getCompareOperation() + " )."), 
				"Error", JOptionPane.WARNING_MESSAGE);		
			return;
		}
		if (SnmpActionThread._isSnmpAction)
		{
			JOptionPane.showMessageDialog(MibBrowser.getFrame(), 
				AppSettings.getString(
				"Operation cannot be performed at this moment ( SNMP Action: " + SnmpActionThread._actionOperation + " )."), 
				"Error", JOptionPane.WARNING_MESSAGE);		
			return;
		}
		// From here on, any return that does not open the dialog must reset this flag, or later
		// comparisons would be refused.
		DeviceCompareTask.setComparing(true);
		boolean addedNewAgent = false;
		SnmpTarget agent;
		Object addressObj = AddressComboRegistry.getAddressCombo().getSelectedItem();
		String strAddrText = ((JTextField)AddressComboRegistry.getAddressCombo().getEditor().getEditorComponent()).getText();
		
		// The selected object is reused only if the editor text still equals its display string;
		// otherwise the text is parsed afresh, e.g. a selected agent edited to 'host:1161' becomes
		// a new agent.
		if (addressObj != null && strAddrText.equals(addressObj.toString()) && addressObj instanceof SnmpTarget)
			agent = (SnmpTarget)addressObj;
		else
		{
			String strAddr =strAddrText;
			
			int atIndex = strAddr.indexOf("@");
			int colonIdx = strAddr.indexOf(":");
			// '@' takes precedence, and ':' splits only when it is the sole colon; otherwise the
			// whole text is the host with the default port.
			if (atIndex > 0 || colonIdx > 0)
			{
				String hostAddr = strAddr;
				int port = AgentPropertyDefaults.getInstance().getPort();
				try
				{
					if (atIndex > 0)
					{
						hostAddr = strAddr.substring(0, atIndex);
						port = Integer.parseInt(strAddr.substring( atIndex + 1));
					}
					else if (strAddr.indexOf(":", colonIdx + 1) < 0)
					{					  
						hostAddr = strAddr.substring(0, colonIdx);
						port = Integer.parseInt(strAddr.substring( colonIdx + 1));
					}
				}
				catch (NumberFormatException e1)
				{
					// error handling
					JOptionPane.showMessageDialog(MibBrowser.getFrame(),
					   AppSettings.getString("Input Invalid!\nPort should be an Integer."),
					   "Error",
					   JOptionPane.ERROR_MESSAGE);
					DeviceCompareTask.setComparing(false);
					return;
				}
				agent = new SnmpTarget(hostAddr);
				agent = AgentPropertyDefaults.getInstance().fillAgentPropWithDefault(agent);
				agent.setPort(port);
				if(MibBrowser.getCommunity()!=null)
					agent.setCommunity(MibBrowser.getCommunity());
			}
			else
			{
				// no port number is appended
				// use default values
				agent = new SnmpTarget(strAddr);
				agent = AgentPropertyDefaults.getInstance().fillAgentPropWithDefault(agent);				
				if(MibBrowser.getCommunity()!=null)
					agent.setCommunity(MibBrowser.getCommunity());
			}
			
			// The helper's return value replaces agent, and that object is the one selected here
			// and used below.
			agent = AppSettings.addToAddressCombo(AddressComboRegistry.getAddressCombo(), agent);
			AddressComboRegistry.getAddressCombo().setSelectedItem(agent);
			addedNewAgent = true;
		}
		
		// get the InetAddress
		String ipAddress = agent.getIpAddress();
		
		// The lookup only validates the address and its result is discarded; an unresolvable name
		// aborts and resets the flag.
		try
		{
			// keep in mind that this method may time-consuming 
			// if it cannot reach the DNS server
			InetAddress.getByName(ipAddress);
		}
		catch (UnknownHostException ex)
		{
			JOptionPane.showMessageDialog(MibBrowser.getFrame(), 
			AppSettings.getString("Invalid value.\nPlease input an IP address or host name."), 
			"Error", JOptionPane.ERROR_MESSAGE);
			DeviceCompareTask.setComparing(false);
			return;
		}
		CompareDevicesPanel mainPanel = new CompareDevicesPanel(resultTable,resultModel);
		JComboBox address1Combo = mainPanel.getAddress1Combo();
		// Both device combos are filled from the configured agents before the selections are made.
		AppSettings.addToAddressCombo(address1Combo, 
			MibBrowser.getConfig().getAgents());
		// A newly typed agent is inserted first, selected and saved to the configuration; an
		// existing one is only selected.
		if (addedNewAgent)
		{
			address1Combo.insertItemAt(agent, 0);
			address1Combo.setSelectedIndex(0);
			MibBrowser.getConfig().addAgent(agent);
		}
		else
		{
			address1Combo.setSelectedItem(agent);
		}
		address1Combo.updateUI();
		JComboBox address2Combo = mainPanel.getAddress2Combo(); 
		AppSettings.addToAddressCombo(address2Combo,
			MibBrowser.getConfig().getAgents());
		address2Combo.updateUI();
		
		// The second device from the previous comparison is preselected; if no combo item equals
		// it, it is inserted at the top and selected.
		Object lastDevice2 = DeviceCompareAction.getLastDevice2();
		if (lastDevice2 != null)
		{
			int count = address2Combo.getItemCount();
			Object item ;
			boolean isFound = false;
			for (int i = 0; i < count; i++)
			{
				item = address2Combo.getItemAt(i);
				if (item instanceof SnmpTarget)
				{
					if (DeviceCompareAction.getLastDevice2().equals((SnmpTarget)item))
					{
						address2Combo.setSelectedItem(item);
						isFound = true;
						break;
					}
				}
			}
			if (!isFound)
			{
				address2Combo.insertItemAt(DeviceCompareAction.getLastDevice2(), 0);
				address2Combo.setSelectedIndex(0);
			}
		}
		AddressComboRegistry.getAddressCombo().updateUI();
		
		Object oidItem = AddressComboRegistry.getOIDCombo().getSelectedItem();
		// With no OID selected the comparison starts at .1.3, and a plain typed string is passed
		// through; an OIDInfo has its name resolved to a numeric OID through the loaded MIBs and
		// keeps its value.
		if (oidItem == null)
		{
			mainPanel.setOidCombo(".1.3");
			mainPanel.getDeviceCompareDialog().setVisible(true);
		}
		else if(!(oidItem instanceof OIDInfo))
		{
			mainPanel.setOidCombo(oidItem.toString());
			mainPanel.getDeviceCompareDialog().setVisible(true);
		}
		else
		{
			String oidStr = Mibs.lookupOID(((OIDInfo)oidItem).toString()).toString();
			mainPanel.setOidCombo(new OIDInfo(oidStr, ((OIDInfo)oidItem).value));
			mainPanel.getDeviceCompareDialog().setVisible(true);
		}
	}
}
