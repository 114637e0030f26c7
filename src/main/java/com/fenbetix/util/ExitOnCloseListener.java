/*
 * Ends the whole Java process with status 0 when a window begins closing.
 */
package com.fenbetix.util;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ExitOnCloseListener
        extends WindowAdapter {
    public void windowClosing(WindowEvent e) {
        System.exit(0);
    }
}
