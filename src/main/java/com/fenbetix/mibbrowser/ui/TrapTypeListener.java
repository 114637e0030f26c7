/*
 * Reconfigures the trap sender dialog when the trap type or generic trap changes. It first stores
 * the selected type name and generic index in TrapSenderDialog's static state. Then it switches
 * the fields between the v1 layout and the layout for other types, and enables the inform fields
 * only for INFORM.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.fenbetix.util.AppSettings;

class TrapTypeListener implements ActionListener
{
	private final TrapSenderDialog panel;

	TrapTypeListener( final TrapSenderDialog panel )
	{
		this.panel = panel;
	}

	/**
	 * Reconfigures the dialog's fields to match the chosen trap type. Matching uses the exact
	 * combo strings V1_TRAP and INFORM.
	 */
	public void actionPerformed( ActionEvent e )
	{
		 int flag = MibBrowser.flag;
		 // The checks below read these values back through the getters, so they must be stored
		 // first.
		 TrapSenderDialog.setTrapTypeName((String)TrapSenderDialog.getTypeCombo(this.panel).getSelectedItem());
		 TrapSenderDialog.setTrapTypeIndex(TrapSenderDialog.getGenericCombo(this.panel).getSelectedIndex());
		 // first whether a v1 trap is chosen, then the generic trap index
		 int value = TrapSenderDialog.getTrapTypeName().equals(TrapSenderDialog.V1_TRAP) ? 1 : 0;
		 fieldsSet: {
		    if(flag == 0) {
		       // A type other than v1 makes the generic combo editable, disables the agent and
		       // specific fields, relabels the two lines as snmpTrapOid and sysUpTime, and skips
		       // the v1 block.
		       if(value == 0) {
		          TrapSenderDialog.getGenericCombo(this.panel).setEditable(true);
		          TrapSenderDialog.getV1Label(this.panel).setEnabled(false);
		          TrapSenderDialog.getSpecificLabel(this.panel).setEnabled(false);
		          TrapSenderDialog.getV1Field(this.panel).setEditable(false);
		          TrapSenderDialog.getSpecificField(this.panel).setEditable(false);
		          TrapSenderDialog.getGenericLabel(this.panel).setText(AppSettings.getString("snmpTrapOid") + ":");
		          TrapSenderDialog.getTimestampLabel(this.panel).setText(AppSettings.getString("sysUpTime") + ":");
		          if(flag == 0) {
		             break fieldsSet;
		          }
		       }

		       value = TrapSenderDialog.getTrapTypeIndex();
		    }

		    if(flag == 0) {
		       // With no generic selection the index is -1; it defaults to 6 and the combo is set
		       // to match, so the specific field becomes usable.
		       if(value < 0) {
		          TrapSenderDialog.setTrapTypeIndex(6);
		          TrapSenderDialog.getGenericCombo(this.panel).setSelectedIndex(TrapSenderDialog.getTrapTypeIndex());
		       }

		       value = TrapSenderDialog.getTrapTypeIndex();
		    }

		    // Index 6 is the only value that enables the specific label and field.
		    if(value == 6) {
		       TrapSenderDialog.getSpecificLabel(this.panel).setEnabled(true);
		       TrapSenderDialog.getSpecificField(this.panel).setEditable(true);
		       if(flag != 0) {
		          TrapSenderDialog.getSpecificLabel(this.panel).setEnabled(false);
		          TrapSenderDialog.getSpecificField(this.panel).setEditable(false);
		       }
		    } else {
		       TrapSenderDialog.getSpecificLabel(this.panel).setEnabled(false);
		       TrapSenderDialog.getSpecificField(this.panel).setEditable(false);
		    }

		    // v1 layout: the generic combo is limited to its list, the agent field is editable,
		    // and the labels read Generic and Timestamp.
		    TrapSenderDialog.getGenericCombo(this.panel).setEditable(false);
		    TrapSenderDialog.getV1Label(this.panel).setEnabled(true);
		    TrapSenderDialog.getV1Field(this.panel).setEditable(true);
		    TrapSenderDialog.getGenericLabel(this.panel).setText(AppSettings.getString("Generic") + ":");
		    TrapSenderDialog.getTimestampLabel(this.panel).setText(AppSettings.getString("Timestamp") + ":");
		 }

		 // Inform enables both inform fields and labels and returns; with flag 0, any other type,
		 // v1 included, disables them below.
		 if(TrapSenderDialog.getTrapTypeName().equals(TrapSenderDialog.INFORM)) {
		    TrapSenderDialog.getFirstInformField(this.panel).setEditable(true);
		    TrapSenderDialog.getSecondInformField(this.panel).setEditable(true);
		    TrapSenderDialog.getFirstInformLabel(this.panel).setEnabled(true);
		    TrapSenderDialog.getSecondInformLabel(this.panel).setEnabled(true);
		    if(flag == 0) {
		       return;
		    }
		 }

		 TrapSenderDialog.getFirstInformLabel(this.panel).setEnabled(false);
		 TrapSenderDialog.getSecondInformLabel(this.panel).setEnabled(false);
		 TrapSenderDialog.getFirstInformField(this.panel).setEditable(false);
		 TrapSenderDialog.getSecondInformField(this.panel).setEditable(false);
	}
}
