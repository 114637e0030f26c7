package com.fenbetix.monitor.chart;

import com.fenbetix.util.TabCloseListener;

/**
 * Provides end session functionality.
 *
 *
 */
public interface MonitorSession extends java.io.Serializable
{
	/**
	 * End sessions created for monitoring
	 */
	public void endAllSessions();
	
	/**
	 * Retrieves the listener needed to shutdown sessions
	 * @see com.fenbetix.monitor.chart.MonitorPanel#endAllSessions()
	 */
	public TabCloseListener getCloseListener();
}
