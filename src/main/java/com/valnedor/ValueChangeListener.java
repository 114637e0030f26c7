package com.valnedor;

import java.util.EventListener;

/**
 * Extends the EventListener marker interface so implementations fit standard listener lists.
 */
public interface ValueChangeListener extends EventListener {
	/**
	 * Called when PaneWeight is changed.
	 *
	 * @param pw the source PaneWeight
	 */
	public void valueChanged(PaneWeight pw);
}
