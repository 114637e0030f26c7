/*
 * Stand-in for the component factory of the JGoodies "uif_lite" example code, which ships with
 * the JGoodies demos to be copied and is served by no package registry. Only the member the
 * program calls is written.
 */
package com.jgoodies.uif_lite.component;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JSplitPane;
import javax.swing.plaf.basic.BasicSplitPaneUI;

public final class Factory
{
    private Factory()
    {
    }

    /**
     * A split pane with no border around it or on its divider.
     *
     * @param resizeWeight the share of extra space the first component gets
     */
    public static JSplitPane createStrippedSplitPane(int orientation, Component first,
        Component second, double resizeWeight)
    {
        JSplitPane split = new JSplitPane(orientation, first, second);
        split.setBorder(BorderFactory.createEmptyBorder());
        split.setOneTouchExpandable(false);
        split.setResizeWeight(resizeWeight);
        if (split.getUI() instanceof BasicSplitPaneUI)
        {
            ((BasicSplitPaneUI) split.getUI()).getDivider().setBorder(null);
        }
        return split;
    }
}
