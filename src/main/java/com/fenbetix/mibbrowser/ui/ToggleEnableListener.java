/*
 * Enables the filter dialog's modify button whenever the time-condition combo's selected index is
 * anything other than 0, and disables it at index 0.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ToggleEnableListener implements ItemListener 
{
    private final TrapFilterDialog panel;

	ToggleEnableListener(TrapFilterDialog panel)
	{
	    this.panel =panel;
	}
	
	@Override
	public void itemStateChanged(ItemEvent e) 
	{
		if(TrapFilterDialog.getTimeConditionCombo(panel).getSelectedIndex()==0)
			TrapFilterDialog.getModifyButton(panel).setEnabled(false);
		else
			TrapFilterDialog.getModifyButton(panel).setEnabled(true);
		
	}
	
}
