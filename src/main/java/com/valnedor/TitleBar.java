package com.valnedor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The strip naming a pane, with its buttons, drawn in active or inactive colours. Along the top
 * the title reads left to right; on the west side it reads bottom to top. Its buttons send
 * action events with their commands to the listeners.
 */
public class TitleBar extends JPanel implements ActionListener
{
    public static final String CLOSE = "close";

    private JComponent titleLabel;
    private JPanel buttons = new JPanel();
    AbstractButton closeButton;
    private Vector actionListeners = new Vector();
    private Color activeForeground, activeBackground, inactiveForeground, inactiveBackground;
    private boolean active;

    TitleBar(String title, Icon icon, Color foreground, Color background, boolean onWest)
    {
        super(new BorderLayout());
        activeForeground = foreground;
        activeBackground = background;
        inactiveForeground = Color.black;
        inactiveBackground = new Color(212, 208, 200);
        buttons.setOpaque(false);
        buttons.setLayout(new BoxLayout(buttons, onWest ? BoxLayout.Y_AXIS : BoxLayout.X_AXIS));
        closeButton = addButton("x", CLOSE);
        if (onWest)
        {
            titleLabel = new VerticalLabel(title);
            add(titleLabel, BorderLayout.CENTER);
            add(buttons, BorderLayout.NORTH);
        }
        else
        {
            JLabel label = new JLabel(title, icon, JLabel.LEFT);
            label.setFont(label.getFont().deriveFont(Font.BOLD));
            titleLabel = label;
            add(titleLabel, BorderLayout.CENTER);
            add(buttons, BorderLayout.EAST);
        }
        setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 2));
        setFocus(false);
    }

    /**
     * Adds a small button that sends <code>command</code> to the action listeners.
     */
    AbstractButton addButton(String text, String command)
    {
        JButton b = new JButton(text);
        b.setActionCommand(command);
        b.setMargin(new java.awt.Insets(0, 2, 0, 2));
        b.setFocusable(false);
        b.addActionListener(this);
        buttons.add(b, 0);
        buttons.add(Box.createRigidArea(new Dimension(2, 2)), 1);
        return b;
    }

    public void addActionListener(ActionListener l)
    {
        actionListeners.add(l);
    }

    public void removeActionListener(ActionListener l)
    {
        actionListeners.remove(l);
    }

    public void actionPerformed(ActionEvent e)
    {
        ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, e.getActionCommand());
        Vector copy = (Vector) actionListeners.clone();
        for (int i = 0; i < copy.size(); i++)
        {
            ((ActionListener) copy.elementAt(i)).actionPerformed(event);
        }
    }

    /**
     * @param activeForeground foreground while active
     * @param activeBackground background while active
     * @param inactiveForeground foreground while inactive
     * @param inactiveBackground background while inactive
     */
    public void setColors(Color activeForeground, Color activeBackground, Color inactiveForeground, Color inactiveBackground)
    {
        this.activeForeground = activeForeground;
        this.activeBackground = activeBackground;
        this.inactiveForeground = inactiveForeground;
        this.inactiveBackground = inactiveBackground;
        setFocus(active);
    }

    /**
     * Shows the bar in its active or inactive colours.
     */
    public void setFocus(boolean active)
    {
        this.active = active;
        setBackground(active ? activeBackground : inactiveBackground);
        titleLabel.setForeground(active ? activeForeground : inactiveForeground);
        repaint();
    }

    /** The title drawn turned a quarter to the left, for a bar on the west side. */
    private static class VerticalLabel extends JComponent
    {
        private String text;

        VerticalLabel(String text)
        {
            this.text = text;
            setFont(new JLabel().getFont().deriveFont(Font.BOLD));
            setToolTipText(text);
        }

        public Dimension getPreferredSize()
        {
            return new Dimension(getFontMetrics(getFont()).getHeight() + 2,
                getFontMetrics(getFont()).stringWidth(text) + 4);
        }

        protected void paintComponent(Graphics g)
        {
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setColor(getForeground());
            g2.setFont(getFont());
            g2.rotate(-Math.PI / 2);
            g2.drawString(text, -getHeight() + 2, getFontMetrics(getFont()).getAscent());
            g2.dispose();
        }
    }
}
