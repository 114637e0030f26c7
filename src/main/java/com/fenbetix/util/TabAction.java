/*
 * Swing action fired from a JTabbedPane using TabPaneUi that passes that UI and action code 5 to
 * TabPaneUi.runAction.
 */
package com.fenbetix.util;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTabbedPane;

class TabAction extends AbstractAction
{
	private TabAction() {}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent evt)
	{
		TabPaneUi.runAction(
			(TabPaneUi)((JTabbedPane)evt.getSource()).getUI(),
			5);
	}

}
