/*
 * Scrolls a tabbed pane's tabs forward in the direction of its tab placement, whether a key
 * binding on the pane or a scroll button inside it fires the action; both paths cast the pane's UI
 * to TabPaneUi and use its tab scroller.
 */
package com.fenbetix.util;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTabbedPane;

class TabScrollAction
        extends AbstractAction {
    private TabScrollAction() {
    }

    public void actionPerformed(ActionEvent e) {
        JTabbedPane tabbedPane = null;
        Object src = e.getSource();
        if (src instanceof JTabbedPane) {
            tabbedPane = (JTabbedPane) src;
            ((TabPaneUi) (tabbedPane.getUI())).tabScroller.scrollForward(tabbedPane.getTabPlacement());
            return;
        }

        // Any other event source is ignored.
        if (!(src instanceof ScrollTabButton)) return;
        // The button's direct parent is cast to the tabbed pane.
        src = ((ScrollTabButton) src).getParent();
        tabbedPane = (JTabbedPane) src;
        ((TabPaneUi) (tabbedPane.getUI())).tabScroller.scrollForward(tabbedPane.getTabPlacement());

    }

    TabScrollAction(AccessTag accessTag) {
        this();
    }
}
