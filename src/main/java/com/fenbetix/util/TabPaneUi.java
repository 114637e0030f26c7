package com.fenbetix.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.JViewport;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

/**
 * Basic tabbed-pane look with the members that HtmlTabListener, TabAction and TabScrollAction
 * call on it: its list of HTML title views, moving the selection, and scrolling the run of tabs
 * forward.
 */
public class TabPaneUi extends BasicTabbedPaneUI
{
	private Vector htmlViews;
	TabScroller tabScroller = new TabScroller();

	Vector getHtmlViews()
	{
		return htmlViews;
	}

	void setHtmlViews(Vector views)
	{
		htmlViews = views;
	}

	/**
	 * One view per tab: an HTML view for an HTML title, null for any other.
	 */
	Vector createHtmlViews()
	{
		Vector views = new Vector();
		for (int i = 0; i < tabPane.getTabCount(); i++)
		{
			String title = tabPane.getTitleAt(i);
			views.addElement(BasicHTML.isHTMLString(title) ? BasicHTML.createHTMLView(tabPane, title) : null);
		}
		return views;
	}

	/**
	 * Moves the selection one tab in a <code>SwingConstants</code> direction.
	 */
	static void runAction(TabPaneUi ui, int direction)
	{
		ui.navigateSelectedTab(direction);
	}

	/** Scrolls the run of tabs in the scroll layout. */
	class TabScroller
	{
		/**
		 * Scrolls the run so that the next tab starts it, unless the last tab already shows.
		 */
		void scrollForward(int tabPlacement)
		{
			JViewport viewport = null;
			Component[] children = tabPane.getComponents();
			for (int i = 0; i < children.length; i++)
			{
				if (children[i] instanceof JViewport && children[i] instanceof UIResource)
				{
					viewport = (JViewport) children[i];
				}
			}
			if (viewport == null)
			{
				return;
			}
			boolean horizontal = tabPlacement == TOP || tabPlacement == BOTTOM;
			Dimension viewSize = viewport.getViewSize();
			Rectangle viewRect = viewport.getViewRect();
			int pos = horizontal ? viewRect.x : viewRect.y;
			int last = horizontal ? viewSize.width - viewRect.width : viewSize.height - viewRect.height;
			for (int i = 0; i < tabPane.getTabCount() && pos < last; i++)
			{
				int start = horizontal ? rects[i].x : rects[i].y;
				if (start > pos)
				{
					start = Math.min(start, last);
					viewport.setViewPosition(horizontal ? new Point(start, 0) : new Point(0, start));
					return;
				}
			}
		}
	}
}
