/*
 * Sets the antialiasing hint on the pane's Graphics2D before the standard painting runs, so the
 * text it draws is smoothed.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JEditorPane;

/** JEditorPane with antialiased rendering turned on.
 */
class AntialiasedEditorPane extends JEditorPane {
    public void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        super.paintComponent(g);
    }
}
