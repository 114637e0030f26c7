/*
 * Checks that the hex, integer and IP address cell editors and IntegerOnlyDocument refuse bad
 * input, showing one error box per refusal. Before each test, a Swing Timer starts that disposes
 * and counts every showing dialog every 30 ms. Each test compares that count with its number of
 * refusals, and the timer is stopped after the test.
 */
package com.fenbetix.mibbrowser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.Timer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The Options dialog's cell editors and number field refuse bad input with one error box.
 */
public class CellEditorRefusalTest
{
    /**
     * The timer writes this on the event thread while the test thread reads it, hence volatile.
     */
    private volatile int dialogs;
    private Timer closer;

    @Before
    public void closeErrorBoxes()
    {
        closer = new Timer(30, new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                Window[] windows = Window.getWindows();
                for (int i = 0; i < windows.length; i++)
                {
                    if (windows[i] instanceof JDialog && windows[i].isShowing())
                    {
                        dialogs++;
                        windows[i].dispose();
                    }
                }
            }
        });
        closer.start();
    }

    @After
    public void stop()
    {
        closer.stop();
    }

    /**
     * Puts the text in the field and returns whether the editor accepts it.
     */
    private boolean stop(DefaultCellEditor editor, JTextField field, String text)
    {
        field.setText(text);
        return editor.stopCellEditing();
    }

    @Test
    public void hexEditorRefusesOddOrNonHexOnce()
    {
        JTextField f = new JTextField();
        HexCellEditor editor = new HexCellEditor(null, f);
        assertFalse(stop(editor, f, "0xZZZ"));
        // After one refusal, exactly one box has been counted.
        assertEquals(1, dialogs);
        assertFalse(stop(editor, f, "0XAB0"));
        assertFalse(stop(editor, f, "0xGG"));
        assertTrue(stop(editor, f, "0xAEBC0FDE"));
        assertTrue(stop(editor, f, "not hex at all"));
        // Three refusals give three boxes, so neither accepted value showed one.
        assertEquals(3, dialogs);
    }

    @Test
    public void integerAndAddressEditorsRefuseBadValues()
    {
        JTextField f = new JTextField();
        IntegerCellEditor ints = new IntegerCellEditor(null, f);
        // 2147483648 is one more than Integer.MAX_VALUE, so it is refused.
        assertFalse(stop(ints, f, "2147483648"));
        assertTrue(stop(ints, f, "161"));
        JTextField g = new JTextField();
        IpAddressCellEditor ips = new IpAddressCellEditor(null, g);
        // An opening bracket with no closing one makes the address refused.
        assertFalse(stop(ips, g, "[1.2.3.4"));
        assertTrue(stop(ips, g, "127.0.0.1"));
        assertEquals(2, dialogs);
    }

    @Test
    public void numberFieldKeepsOnlyWholeNumbers() throws Exception
    {
        IntegerOnlyDocument doc = new IntegerOnlyDocument(null);
        doc.insertString(0, "12", null);
        doc.insertString(2, "3", null);
        // The "x" insert is dropped and shows one box, leaving "123".
        doc.insertString(3, "x", null);
        assertEquals("123", doc.getText(0, doc.getLength()));
        assertEquals(1, dialogs);
    }
}
