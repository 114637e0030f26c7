package com.fenbetix.util;

import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * The arrow button TabPaneUi puts on its tabbed pane to scroll the run of tabs.
 */
class ScrollTabButton extends BasicArrowButton implements UIResource
{
	ScrollTabButton(int direction)
	{
		super(direction);
	}
}
