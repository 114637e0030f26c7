/*
 * Drives a DockablePane through floating, docking back, closing and restoring inside a
 * DockContainer shown in a real frame. It presses the title bar buttons, found by their action
 * command. Everything runs on the event dispatch thread through invokeAndWait, and the finally
 * block disposes both windows. A docking listener records each event ID in events, whose final
 * text fixes the count and order of the events.
 */
package com.valnedor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class DockablePaneFloatTest
{
    private final StringBuffer events = new StringBuffer();

    /**
     * Depth-first search of c's descendants for the first button with this action command; returns
     * null if none matches.
     */
    private static AbstractButton button(Container c, String command)
    {
        Component[] children = c.getComponents();
        for (int i = 0; i < children.length; i++)
        {
            if (children[i] instanceof AbstractButton
                && command.equals(((AbstractButton) children[i]).getActionCommand()))
            {
                return (AbstractButton) children[i];
            }
            if (children[i] instanceof Container)
            {
                AbstractButton b = button((Container) children[i], command);
                if (b != null)
                {
                    return b;
                }
            }
        }
        return null;
    }

    @Test
    public void floatsDocksBackClosesAndRestores() throws Exception
    {
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                JLabel left = new JLabel("left"), right = new JLabel("right");
                DockablePane pane = new DockablePane(new JLabel("content"), "Pane");
                DockContainer container = new DockContainer(true);
                // Weights 1, 2, 1; the pane must get weight 2 again when it docks back.
                container.addPane(left, 1);
                container.addPane(pane, 2);
                container.addPane(right, 1);
                pane.addDockingListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        events.append(e.getID()).append(' ');
                    }
                });
                JFrame frame = new JFrame();
                frame.getContentPane().add(container);
                frame.setSize(300, 120);
                frame.setVisible(true);
                try
                {
                    AbstractButton floatButton = button(pane.getTitleBar(), "float");
                    // doClick(0) fires the action at once, with no press delay.
                    floatButton.doClick(0);
                    assertTrue(pane.isFloating());
                    // Floating takes the pane out of the container's pane list but keeps it
                    // showing, in a window owned by the frame.
                    assertArrayEquals(new Component[] {left, right}, container.getPanes());
                    assertTrue(pane.isShowing());
                    assertSame(frame, ((java.awt.Window) SwingUtilities.getWindowAncestor(pane)).getOwner());

                    floatButton.doClick(0);
                    assertFalse(pane.isFloating());
                    // Docking back puts the pane at its old position between left and right, with
                    // its old weight.
                    assertArrayEquals(new Component[] {left, pane, right}, container.getPanes());
                    assertEquals(2.0f, container.getCurrentWeight(pane), 0.0f);

                    button(pane.getTitleBar(), "close").doClick(0);
                    assertArrayEquals(new Component[] {left, right}, container.getPanes());
                    // restore reopens a closed pane and returns true; a second call finds it open
                    // and returns false.
                    assertTrue(pane.restore());
                    assertFalse(pane.restore());
                    assertArrayEquals(new Component[] {left, pane, right}, container.getPanes());

                    // a pane that may not dock is restored floating, and only once
                    pane.close();
                    pane.setDockable(false);
                    assertTrue(pane.restore());
                    assertTrue(pane.isFloating());
                    assertFalse(pane.restore());
                    assertEquals("101 102 103 105 103 ", events.toString());
                }
                finally
                {
                    // The floating window is disposed here even when an assertion failed;
                    // otherwise it would stay open.
                    if (pane.titleBar.floatingFrame != null)
                    {
                        pane.titleBar.floatingFrame.dispose();
                    }
                    frame.dispose();
                }
            }
        });
    }
}
