/*
 * Drives a ToggleBorderButton with synthetic mouse events and doClick, checking that its state
 * flips only when it fires an action and that listeners already see the flipped state.
 */
package com.valnedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import org.junit.Test;

public class ToggleBorderButtonStateTest
{
    /**
     * Records getState() as each listener call sees it, space-separated, so one string compare
     * checks both how often the action fired and which states were seen.
     */
    private final StringBuffer fired = new StringBuffer();

    private static void mouse(ToggleBorderButton b, int id, int button, int mask)
    {
        // dispatchEvent delivers the event at once, and the point (5, 5) lies inside the 60 by 20
        // size the test sets.
        b.dispatchEvent(new MouseEvent(b, id, 0, mask, 5, 5, 1, false, button));
    }

    @Test
    public void stateFlipsOnlyWhenTheButtonFires()
    {
        final ToggleBorderButton b = new ToggleBorderButton("Poll");
        b.setSize(60, 20);
        b.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                fired.append(b.getState()).append(' ');
            }
        });
        assertTrue(b.getState());

        // right click: nothing
        mouse(b, MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON3, InputEvent.BUTTON3_DOWN_MASK);
        mouse(b, MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON3, 0);
        // left press released outside: nothing
        mouse(b, MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1, InputEvent.BUTTON1_DOWN_MASK);
        mouse(b, MouseEvent.MOUSE_EXITED, MouseEvent.NOBUTTON, InputEvent.BUTTON1_DOWN_MASK);
        mouse(b, MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON1, 0);
        assertTrue(b.getState());
        assertEquals("", fired.toString());

        // a full click, then the keyboard's doClick: one flip each, seen by the listener
        mouse(b, MouseEvent.MOUSE_ENTERED, MouseEvent.NOBUTTON, 0);
        mouse(b, MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1, InputEvent.BUTTON1_DOWN_MASK);
        mouse(b, MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON1, 0);
        b.doClick(0);
        // The click's listener reads false, so the state changes before listeners run; doClick
        // then flips it back, and the listener reads true.
        assertEquals("false true ", fired.toString());
        assertTrue(b.getState());
    }
}
