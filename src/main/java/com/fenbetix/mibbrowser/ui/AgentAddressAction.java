/*
 * Turns the current entry of the address combo into an agent and lets the user edit it in a
 * properties dialog. A selected agent object is used as is. Typed text is parsed for an optional
 * port, then filled with default settings and with the global community if one is set. After a
 * confirmed dialog the agent is placed first in the combo, selected, and passed to the browser
 * configuration, unless an existing agent came back unchanged.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import com.valnedor.UiUtils;
import com.fenbetix.util.AppSettings;
import com.fenbetix.util.ErrorLogger;
import com.fenbetix.util.SnmpTarget;

class AgentAddressAction implements ActionListener
{	
	public void actionPerformed(ActionEvent e)
	{		
		SnmpTarget agent;
		Object addressObj = AddressComboRegistry.addressComboField().getSelectedItem();
		boolean addedNewAgent = false;
		if(addressObj instanceof SnmpTarget)
			agent = (SnmpTarget)addressObj;
		else
		{
			// A null selection becomes an empty string, which later triggers the empty-address
			// message.
			String strAddr = addressObj == null ? "" : ((String)addressObj).trim();
			
			// the address may carry a port as "host@port" or "host:port"
			int atIndex = strAddr.indexOf("@");
			int colonIdx = strAddr.indexOf(":");
			// Index 0 does not count, so text starting with '@' or ':' has no host part and is
			// taken whole as the address with the default port.
			if (atIndex > 0 || colonIdx > 0)
			{
				String hostAddr = strAddr;		 
				int port = AgentPropertyDefaults.getInstance().getPort();	  
				try									  
				{
					// '@' wins whenever present: 'host@1161' gives host 'host' and port 1161. ':'
					// splits only when it is the sole colon, so text with several colons, such as
					// an IPv6 literal, stays whole with the default port.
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
				    // A non-numeric port, e.g. 'host:abc', ends the action before any agent is
				    // created.
				    ErrorLogger.error(e1);
					JOptionPane.showMessageDialog(MibBrowser.getFrame(), 
					// here we show an error message
					// \n means a new line; \n\n means a blank line
					AppSettings.getString("Input Invalid!\nPort should be an Integer."),
					// the tile of this error message window is "Error"
					"Error",
					// here we indicate it's an error message
					JOptionPane.ERROR_MESSAGE);
					// end current event handler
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
				agent = new SnmpTarget(strAddr);
				agent = AgentPropertyDefaults.getInstance().fillAgentPropWithDefault(agent);
				if(MibBrowser.getCommunity()!=null)
					agent.setCommunity(MibBrowser.getCommunity());
			}
			// Any agent built from typed text counts as new and will be inserted rather than
			// moved.
			addedNewAgent = true;
		}		
		
		
		// The port is remembered so that a port change in the dialog can be detected afterwards.
		int agentPort = agent.getPort();
		if(null == agent.getIpAddress() || agent.getIpAddress().trim().length() < 1)
		{
			JOptionPane.showMessageDialog(MibBrowser.getFrame(),AppSettings.getString( "Address is empty. Please input an IP address or host name."));
			AddressComboRegistry.addressComboField().requestFocus();
		}
		else
		{
			AgentPropertiesDialog dialog = new AgentPropertiesDialog(MibBrowser.getFrame(),  true, false, agent);
			UiUtils.centerOnScreen(dialog);
			dialog.setVisible(true);
			if(dialog.isOk())
			{
				agent = dialog.getAgentProp();
				// A changed port makes even a selected agent count as new, so it is inserted
				// without removing the old entry.
				addedNewAgent = addedNewAgent || agentPort != agent.getPort();
				
				// An existing agent returned unchanged leaves the combo and the configuration as
				// they are.
				if(!addedNewAgent && !dialog.isChanged())
					return;
				
				if(!addedNewAgent)
				{
					// The entry is removed before the insert at index 0, so an edited existing
					// agent moves to the top.
					AddressComboRegistry.addressComboField().removeItem(agent);
				}
			    AddressComboRegistry.addressComboField().insertItemAt(agent, 0);
			    AddressComboRegistry.addressComboField().setSelectedItem(agent);
			    AddressComboRegistry.addressComboField().updateUI();
			    MibBrowser.getConfig().addAgent(agent);
			}
		}
	}

}
