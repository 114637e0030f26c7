package com.fenbetix.mibbrowser.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;

/**
 * Maps the operation selected in the combo to a browser action. A selection matching none of the
 * constants does nothing.
 */
class OperationDispatcher extends AbstractAction implements ActionListener 
{
    public void actionPerformed(ActionEvent event)
    {
        String op = (String)AddressComboRegistry.getOperationsCombo().getSelectedItem();

        if(op.equals(AddressComboRegistry.GET)) 
        {
            MibBrowser2.goAction("get");
        }
        else if(op.equals(AddressComboRegistry.GETNEXT)) 
        {
            MibBrowser2.goAction("getnext");
        }
        else if(op.equals(AddressComboRegistry.GETSUBTREE)) 
        {
            MibBrowser2.goAction("getsubtree");
        }
        else if(op.equals(AddressComboRegistry.SET)) 
        {
            MibBrowser2.goAction("set");
        }
        else if(op.equals(AddressComboRegistry.WALK)) 
        {
            MibBrowser2.goAction("walk");
        }
        else if(op.equals(AddressComboRegistry.TABLEVIEW)) 
        {
			// Column names are refreshed before the table view runs, so the view is built with the
			// current names.
			MibBrowser2.updateMibTableColumnNames();
            MibBrowser2.goAction("Table View");
        } 
        else if(op.equals(AddressComboRegistry.PORTVIEW)) 
		{
			BrowserMenus.doPortView();
		} 
        else if(op.equals(AddressComboRegistry.GRAPH)) 
		{
			// The graph choice starts a separate component on the current address and OID combos
			// instead of going through goAction.
			new PersonalEditionNotice(AddressComboRegistry.getAddressCombo(), AddressComboRegistry.getOIDCombo()).start();
		}
    }
}
