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
		// The modify button is enabled only while a time condition other than the first entry is
		// selected.
		if(panel.getTimeConditionCombo().getSelectedIndex()==0)
			panel.getModifyButton().setEnabled(false);
		else
			panel.getModifyButton().setEnabled(true);
		
	}
	
}
