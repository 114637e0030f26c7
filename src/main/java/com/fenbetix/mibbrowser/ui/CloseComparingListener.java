/*
 * When the window closes and MibBrowser.flag is 0, does nothing if DeviceCompareAction.isOK()
 * holds, and otherwise passes false to DeviceCompareTask.setComparing.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CloseComparingListener extends WindowAdapter
{
	private final CompareDevicesPanel owner;

	CloseComparingListener( final CompareDevicesPanel owner )
	{
		this.owner = owner;
	}

	public void windowClosing( WindowEvent e )
	{
		boolean ok = DeviceCompareAction.isOK();
		if ( MibBrowser.flag == 0 )
		{
			if ( ok )
			{
				return;
			}
			ok = false;
		}
		DeviceCompareTask.setComparing( ok );
	}
}
