package com.fenbetix.mibbrowser.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Copies the type combo's selection into the static mode on TrapSenderDialog, then enables or
 * disables the value field and submit button to match.
 */
class TrapEditListener implements ActionListener
{
	private final TrapSenderDialog panel;

	TrapEditListener(TrapSenderDialog panel)
	{
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e)
	{

		TrapSenderDialog.setTrapTypeIndex(TrapSenderDialog.getGenericCombo(panel).getSelectedIndex());

		// Editing is allowed only when the generic index is 6 and the trap type is "SNMPv1 Trap".
		// Any other combination locks both the field and the button.
		if(TrapSenderDialog.getTrapTypeIndex()==6 && (TrapSenderDialog.getTrapTypeName()).equals(TrapSenderDialog.V1_TRAP))
		{
			TrapSenderDialog.getValueField(panel).setEditable(true);
			TrapSenderDialog.getSubmitButton(panel).setEnabled(true);
		}
		else
		{
			TrapSenderDialog.getValueField(panel).setEditable(false);
			TrapSenderDialog.getSubmitButton(panel).setEnabled(false);
		}
	}
}
