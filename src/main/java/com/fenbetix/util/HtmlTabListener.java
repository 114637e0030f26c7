/*
 * Keeps the owner TabPaneUi's vector of HTML title views in step with the tab indices of a
 * JTabbedPane. An added tab gets a rendered view when its title is HTML, or a null placeholder
 * otherwise. A removal deletes the entry at the index stored in the "__index_to_remove__" client
 * property, which must be set before the child is removed. Children marked UIResource are ignored.
 */
package com.fenbetix.util;

import java.awt.Component;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.util.Vector;

import javax.swing.JTabbedPane;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.text.View;

class HtmlTabListener implements ContainerListener
{
	private final TabPaneUi owner;

	private HtmlTabListener(TabPaneUi owner)
	{
		this.owner = owner;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ContainerListener#componentAdded(java.awt.event.ContainerEvent)
	 */
	public void componentAdded(ContainerEvent e)
	{
		JTabbedPane host=(JTabbedPane)e.getContainer();
		Component child = e.getChild();
		if(child instanceof UIResource)
			return;
		int index = host.indexOfComponent(child);
		String title = host.getTitleAt(index);
		boolean isHTML = BasicHTML.isHTMLString(title);
		if (isHTML) {
			// mark as HTML
			if (owner.getHtmlViews()==null)
			{
				// the new views already cover the added tab
				owner.setHtmlViews(owner.createHtmlViews());
				return;
			}
			View v = BasicHTML.createHTMLView(host, title);
			// insertElementAt shifts the later views up by one, matching the shifted tab indices.
			owner.getHtmlViews().insertElementAt(v, index);
			return;
		}
		// Without a vector there is nothing to keep aligned, so plain titles are not tracked.
		if (owner.getHtmlViews()==null)
		{
			return;
		}
		// The null placeholder keeps views at the same positions as their tabs.
		owner.getHtmlViews().insertElementAt(null, index);
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ContainerListener#componentRemoved(java.awt.event.ContainerEvent)
	 */
	public void componentRemoved(ContainerEvent e)
	{
		JTabbedPane host=(JTabbedPane)e.getContainer();
		// Release reference to views
		Object child = e.getChild();
		if(child instanceof UIResource)
			return;
		// Get the saved index
		child = host.getClientProperty("__index_to_remove__");
		
		Integer cP = (Integer)child;
		if(cP == null)
			return;
		int i =cP.intValue();

		if (owner.getHtmlViews()==null) {
			return;
		}
		if (owner.getHtmlViews().size()<i)
		{
			return ;
		}
		owner.getHtmlViews().removeElementAt(i);
	}

}
