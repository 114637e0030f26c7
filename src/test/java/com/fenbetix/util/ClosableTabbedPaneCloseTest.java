/*
 * Shows that firing a close event only calls listeners and removes no tab, and that the leading
 * tab's listener is not called. It also shows that listeners stay with their tabs when an earlier
 * tab is removed.
 */
package com.fenbetix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.event.MouseEvent;

import javax.swing.JLabel;

import org.junit.Test;

public class ClosableTabbedPaneCloseTest
{
    private final StringBuffer closed = new StringBuffer();

    private TabCloseListener listener(final String name)
    {
        return new TabCloseListener()
        {
            public void closeOperation(MouseEvent e)
            {
                closed.append(name);
            }
        };
    }

    @Test
    public void closeEventOnlyNotifiesAndListenersFollowTheirTabs()
    {
        ClosableTabbedPane pane = new ClosableTabbedPane(false, 0);
        pane.addTab("Result Table", new JLabel());
        pane.setLeadingTabIndex(1);
        pane.addCloseListener(new Integer(0), listener("0"));
        for (int i = 1; i <= 3; i++)
        {
            pane.addTab("t" + i, new JLabel());
            pane.addCloseListener(new Integer(i), listener("" + i));
        }
        // The tab added before setLeadingTabIndex(1) has no tab component, and its listener is
        // never called below.
        assertNull(pane.getTabComponentAt(0));

        for (int i = 0; i < pane.getTabCount(); i++)
        {
            pane.fireCloseTabEvent(null, i);
        }
        assertEquals("123", closed.toString());
        assertEquals(4, pane.getTabCount());

        pane.removeTabAt(1);
        pane.fireCloseTabEvent(null, 1);
        // After t1 is removed, index 1 holds t2, whose listener is called, so the record ends in
        // 2.
        assertEquals("1232", closed.toString());
    }
}
