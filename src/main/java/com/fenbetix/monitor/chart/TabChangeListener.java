package com.fenbetix.monitor.chart;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Handle user change the different tab components
 *
 *
 */

public class TabChangeListener implements ChangeListener
{	
	/* (non-Javadoc)
	 * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
	 */
	public void stateChanged(ChangeEvent e)
	{
		// A tab change triggers no action.
		
 
     }

}
