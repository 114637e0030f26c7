/*
 * Turns the operation chosen in the registry's operations combo into a browser action. The get,
 * get-next, subtree, set, walk and table view entries call MibBrowserFrame.goAction with a command
 * string, port view calls BrowserMenus.doPortView, and graph starts a PersonalEditionNotice with
 * the address and OID combos.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;

class OperationDispatcher extends AbstractAction implements ActionListener 
{
    public void actionPerformed(ActionEvent event)
    {
        // The selection is cast to String and compared with the registry constants in turn; a
        // value matching none of them does nothing.
        String op = (String)AddressComboRegistry.getOperationsCombo().getSelectedItem();

        if(op.equals(AddressComboRegistry.GET)) 
        {
            MibBrowserFrame.goAction("get");
        }
        else if(op.equals(AddressComboRegistry.GETNEXT)) 
        {
            MibBrowserFrame.goAction("getnext");
        }
        else if(op.equals(AddressComboRegistry.GETSUBTREE)) 
        {
            MibBrowserFrame.goAction("getsubtree");
        }
        else if(op.equals(AddressComboRegistry.SET)) 
        {
            MibBrowserFrame.goAction("set");
        }
        else if(op.equals(AddressComboRegistry.WALK)) 
        {
            MibBrowserFrame.goAction("walk");
        }
        else if(op.equals(AddressComboRegistry.TABLEVIEW)) 
        {
			// Table view is the only operation that updates the table column names before its
			// goAction call.
			MibBrowserFrame.updateMibTableColumnNames();
            MibBrowserFrame.goAction("Table View");
        } 
        else if(op.equals(AddressComboRegistry.PORTVIEW)) 
		{
			BrowserMenus.doPortView();
		} 
        else if(op.equals(AddressComboRegistry.GRAPH)) 
		{
			new PersonalEditionNotice(AddressComboRegistry.getAddressCombo(), AddressComboRegistry.getOIDCombo()).start();
		}
    }
}
