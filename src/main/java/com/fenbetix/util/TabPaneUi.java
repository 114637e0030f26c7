package com.fenbetix.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.ActionMap;
import javax.swing.JButton;
import javax.swing.JViewport;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.plaf.basic.BasicTabbedPaneUI;
import javax.swing.text.View;

/**
 * Basic tabbed-pane look that keeps its own list of HTML title views in step with the tabs
 * (HtmlTabListener), moves the selection down with TabAction and scrolls the run of tabs
 * forward with TabScrollAction.
 */
public class TabPaneUi extends BasicTabbedPaneUI
{
	private Vector htmlViews;
	TabScroller tabScroller = new TabScroller();
	private HtmlTabListener htmlTabListener;
	private PropertyChangeListener titleListener;

	protected void installListeners()
	{
		// Added ahead of the basic UI's own listener, which clears the index of the tab being
		// removed once it has read it.
		htmlTabListener = new HtmlTabListener(this);
		tabPane.addContainerListener(htmlTabListener);
		super.installListeners();
		htmlViews = null;
		for (int i = 0; i < tabPane.getTabCount(); i++)
		{
			if (BasicHTML.isHTMLString(tabPane.getTitleAt(i)))
			{
				htmlViews = createHtmlViews();
				break;
			}
		}
		titleListener = new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent e)
			{
				int i = ((Integer) e.getNewValue()).intValue();
				String title = tabPane.getTitleAt(i);
				if (htmlViews != null)
				{
					htmlViews.setElementAt(BasicHTML.isHTMLString(title) ? BasicHTML.createHTMLView(tabPane, title) : null, i);
				}
				else if (BasicHTML.isHTMLString(title))
				{
					htmlViews = createHtmlViews();
				}
			}
		};
		tabPane.addPropertyChangeListener("indexForTitle", titleListener);
	}

	protected void uninstallListeners()
	{
		tabPane.removeContainerListener(htmlTabListener);
		tabPane.removePropertyChangeListener("indexForTitle", titleListener);
		htmlViews = null;
		super.uninstallListeners();
	}

	protected void installKeyboardActions()
	{
		super.installKeyboardActions();
		ActionMap map = tabPane.getActionMap();
		map.put("navigateDown", new TabAction());
		map.put("scrollTabsForwardAction", new TabScrollAction((AccessTag) null));
	}

	protected void uninstallKeyboardActions()
	{
		ActionMap map = tabPane.getActionMap();
		map.remove("navigateDown");
		map.remove("scrollTabsForwardAction");
		super.uninstallKeyboardActions();
	}

	protected JButton createScrollButton(int direction)
	{
		return new ScrollTabButton(direction);
	}

	protected View getTextViewForTab(int tabIndex)
	{
		if (htmlViews != null && tabIndex < htmlViews.size())
		{
			return (View) htmlViews.elementAt(tabIndex);
		}
		return null;
	}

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
