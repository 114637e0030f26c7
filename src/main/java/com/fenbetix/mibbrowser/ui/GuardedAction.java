/*
 * A Swing action with a name and an icon that closes its trap sender dialog, but only when
 * TrapSenderDialog.canClose allows it for that dialog.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class GuardedAction extends AbstractAction
{
	private final TrapSenderDialog target;

	GuardedAction(final TrapSenderDialog target, final String name, final Icon icon)
	{
		super(name, icon);
		this.target = target;
	}

	public void actionPerformed(ActionEvent e)
	{
		if (TrapSenderDialog.canClose(target))
			TrapSenderDialog.close(target);
	}
}
