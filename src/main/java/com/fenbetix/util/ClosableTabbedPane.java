package com.fenbetix.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * A tabbed pane whose tabs can carry a close button. A tab gets one when a close listener is
 * added for it, unless it lies before the leading tab index. A click on the button tells the
 * tab's listener and removes the tab.
 */
public class ClosableTabbedPane extends JTabbedPane
{
	private int leadingTabIndex;
	/** Close listeners by tab component, so they follow their tab when tabs before it go. */
	private Hashtable closeListeners = new Hashtable();

	/**
	 * @param scrollTabs true to keep the tabs in one scrolling run instead of wrapping them
	 * @param leadingTabIndex tabs before this index cannot be closed
	 */
	public ClosableTabbedPane(boolean scrollTabs, int leadingTabIndex)
	{
		super(TOP, scrollTabs ? SCROLL_TAB_LAYOUT : WRAP_TAB_LAYOUT);
		this.leadingTabIndex = leadingTabIndex;
	}

	/**
	 * Tabs before this index get no close button from now on.
	 */
	public void setLeadingTabIndex(int index)
	{
		leadingTabIndex = index;
	}

	public void addCloseListener(Integer tabIndex, TabCloseListener l)
	{
		int index = tabIndex.intValue();
		if (index < leadingTabIndex || index >= getTabCount())
		{
			return;
		}
		closeListeners.put(getComponentAt(index), l);
		setTabComponentAt(index, new CloseTab());
		// A look and feel such as Plastic paints the title of a tab with a tab component too; it
		// is painted transparent, so only the CloseTab's label shows it.
		setForegroundAt(index, new Color(0, 0, 0, 0));
	}

	/**
	 * Tells the close listener of a tab, if it has one. The tab stays.
	 */
	public void fireCloseTabEvent(MouseEvent e, int tabIndex)
	{
		if (tabIndex < 0 || tabIndex >= getTabCount())
		{
			return;
		}
		TabCloseListener l = (TabCloseListener) closeListeners.get(getComponentAt(tabIndex));
		if (l != null)
		{
			l.closeOperation(e);
		}
	}

	public void removeTabAt(int index)
	{
		closeListeners.remove(getComponentAt(index));
		super.removeTabAt(index);
	}

	/** The title of a closable tab with its close button. */
	private class CloseTab extends JPanel
	{
		CloseTab()
		{
			super(new FlowLayout(FlowLayout.LEFT, 0, 0));
			setOpaque(false);
			add(new JLabel()
			{
				public String getText()
				{
					int i = indexOfTabComponent(CloseTab.this);
					return i < 0 ? "" : getTitleAt(i);
				}
			});
			JButton close = new JButton("x");
			close.setToolTipText("Close");
			close.setMargin(new Insets(0, 2, 0, 2));
			close.setBorder(BorderFactory.createEmptyBorder(0, 6, 0, 0));
			close.setContentAreaFilled(false);
			close.setFocusable(false);
			close.addMouseListener(new MouseAdapter()
			{
				public void mouseClicked(MouseEvent e)
				{
					int i = indexOfTabComponent(CloseTab.this);
					if (i >= 0 && SwingUtilities.isLeftMouseButton(e))
					{
						fireCloseTabEvent(e, i);
						removeTabAt(i);
					}
				}
			});
			add(close);
		}
	}
}
