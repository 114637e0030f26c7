/*
 * Stand-in for the titled panel of the JGoodies "uif_lite" example code, which ships with the
 * JGoodies demos to be copied and is served by no package registry. Only the members the program
 * calls are written.
 */
package com.jgoodies.uif_lite.panel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * A panel with a title strip along its top. Components added without a constraint fill the
 * rest.
 */
public class SimpleInternalFrame extends JPanel
{
    public SimpleInternalFrame(String title)
    {
        super(new BorderLayout());
        JLabel titleLabel = new JLabel(title);
        titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
        JPanel header = new GradientPanel();
        header.add(titleLabel, BorderLayout.CENTER);
        header.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createMatteBorder(0, 0, 1, 0, UIManager.getColor("controlShadow")),
            BorderFactory.createEmptyBorder(3, 4, 3, 4)));
        super.add(header, BorderLayout.NORTH);
        setBorder(BorderFactory.createLineBorder(UIManager.getColor("controlShadow")));
    }

    /** The title strip, shaded from the control colour to a lighter one. */
    private static class GradientPanel extends JPanel
    {
        GradientPanel()
        {
            super(new BorderLayout());
            setOpaque(false);
        }

        protected void paintComponent(Graphics g)
        {
            Color base = UIManager.getColor("control");
            if (base == null)
            {
                base = getBackground();
            }
            Graphics2D g2 = (Graphics2D) g;
            g2.setPaint(new GradientPaint(0, 0, base.darker(), getWidth(), 0, base));
            g2.fillRect(0, 0, getWidth(), getHeight());
            super.paintComponent(g);
        }
    }
}
