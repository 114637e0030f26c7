/*
 * Lays out a row or column of panes whose lengths are shares of the free length in proportion to
 * their weights. Each pane is held twice: as a child component and as a PaneWeight in weights, at
 * the same index. Every insert and remove updates both lists together, so the indexes agree.
 * WeightLayout sets pane bounds from the weights. DividerMouse finds the gap under the mouse and,
 * while dragging, rewrites the weights of the two panes beside it. The container listens to every
 * PaneWeight and lays out again when a weight changes.
 */
package com.valnedor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Panes side by side (horizontal) or stacked, each taking a share of the length by its weight.
 * The gaps between panes are dividers that the mouse drags. The panes are the container's own
 * children, in order.
 */
public class DockContainer extends JPanel implements ValueChangeListener
{
    private boolean horizontal;
    private int dividerSize = 5;
    private Vector weights = new Vector(); // PaneWeight, in pane order

    /**
     * -1 while no drag is in progress; set on press and reset on release.
     */
    private int dragDivider = -1; // the divider after this pane index is being dragged
    /**
     * Mouse coordinate along the axis that matches the first pane's current edge; each drag step
     * moves it only by the length actually applied, so clamped moves do not pile up.
     */
    private int dragStart;

    /**
     * @param horizontal true for panes side by side, false for panes stacked
     */
    public DockContainer(boolean horizontal)
    {
        this.horizontal = horizontal;
        setLayout(new WeightLayout());
        setBorder(BorderFactory.createLoweredBevelBorder());
        DividerMouse mouse = new DividerMouse();
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
    }

    public void setDividerSize(int size)
    {
        dividerSize = size;
        // The new gap takes effect at the next layout.
        revalidate();
    }

    /** Drops the border around the panes. */
    public void setFlat()
    {
        setBorder(null);
    }

    public void addPane(Component c)
    {
        addPane(c, 1.0f);
    }

    public void addPane(Component c, float weight)
    {
        insertPane(weights.size(), c, weight);
    }

    public void addFirst(Component c)
    {
        addFirst(c, 1.0f);
    }

    public void addFirst(Component c, float weight)
    {
        insertPane(0, c, weight);
    }

    public void addLast(Component c)
    {
        addLast(c, 1.0f);
    }

    public void addLast(Component c, float weight)
    {
        insertPane(weights.size(), c, weight);
    }

    /**
     * Adds <code>c</code> right after <code>after</code>, or last when that is not a pane here.
     */
    public void addPaneAfter(Component c, Component after, float weight)
    {
        int i = indexOfPane(after);
        // With panes [A, B], adding C after A gives index 1 and [A, C, B]; an unknown after gives
        // index 2, so C goes last.
        insertPane(i < 0 ? weights.size() : i + 1, c, weight);
    }

    /**
     * Adds <code>c</code> right before <code>before</code>, or first when that is not a pane here.
     */
    public void addPaneBefore(Component c, Component before, float weight)
    {
        int i = indexOfPane(before);
        insertPane(i < 0 ? 0 : i, c, weight);
    }

    private void insertPane(int index, Component c, float weight)
    {
        PaneWeight pw = new PaneWeight(c, weight);
        // Listening to its own weights lets a setWeight call, from a drag or from outside, lay the
        // container out again through valueChanged.
        pw.addValueChangeListener(this);
        weights.insertElementAt(pw, index);
        // The child index matches the weights index, which keeps the two lists aligned for layout
        // and for dividerAt.
        add(c, index);
        revalidate();
    }

    public void removePane(Component c)
    {
        int i = indexOfPane(c);
        if (i < 0)
        {
            return;
        }
        ((PaneWeight) weights.elementAt(i)).removeValueChangeListener(this);
        weights.removeElementAt(i);
        remove(c);
        revalidate();
        repaint();
    }

    public Component[] getPanes()
    {
        Component[] panes = new Component[weights.size()];
        for (int i = 0; i < panes.length; i++)
        {
            panes[i] = ((PaneWeight) weights.elementAt(i)).getComponent();
        }
        return panes;
    }

    /**
     * @return the weight of the pane, or 0 when it is not a pane here
     */
    public float getCurrentWeight(Component c)
    {
        int i = indexOfPane(c);
        // The raw weight is returned, not its share of the total.
        return i < 0 ? 0 : ((PaneWeight) weights.elementAt(i)).getWeight();
    }

    public Component getPrevious(Component c)
    {
        int i = indexOfPane(c);
        return i > 0 ? ((PaneWeight) weights.elementAt(i - 1)).getComponent() : null;
    }

    public Component getNext(Component c)
    {
        int i = indexOfPane(c);
        return (i >= 0 && i < weights.size() - 1) ? ((PaneWeight) weights.elementAt(i + 1)).getComponent() : null;
    }

    /**
     * Panes are matched by identity, not by equals.
     */
    private int indexOfPane(Component c)
    {
        for (int i = 0; i < weights.size(); i++)
        {
            if (((PaneWeight) weights.elementAt(i)).getComponent() == c)
            {
                return i;
            }
        }
        return -1;
    }

    public void valueChanged(PaneWeight pw)
    {
        revalidate();
        repaint();
    }

    /** Length of a pane or of the container along the axis. */
    private int length(Component c)
    {
        return horizontal ? c.getWidth() : c.getHeight();
    }

    private int position(Component c)
    {
        return horizontal ? c.getX() : c.getY();
    }

    private class WeightLayout implements LayoutManager
    {
        public void addLayoutComponent(String name, Component comp)
        {
        }

        public void removeLayoutComponent(Component comp)
        {
        }

        public Dimension preferredLayoutSize(Container parent)
        {
            return size(true);
        }

        public Dimension minimumLayoutSize(Container parent)
        {
            return size(false);
        }

        private Dimension size(boolean preferred)
        {
            int along = 0, across = 0;
            Component[] panes = getPanes();
            for (int i = 0; i < panes.length; i++)
            {
                Dimension d = preferred ? panes[i].getPreferredSize() : panes[i].getMinimumSize();
                along += horizontal ? d.width : d.height;
                across = Math.max(across, horizontal ? d.height : d.width);
            }
            // For example, horizontal panes preferring 100x20 and 50x30 with dividers of 5 give
            // 155 along and 30 across, before insets.
            along += dividerSize * Math.max(0, panes.length - 1);
            Insets in = getInsets();
            return horizontal ? new Dimension(along + in.left + in.right, across + in.top + in.bottom)
                : new Dimension(across + in.left + in.right, along + in.top + in.bottom);
        }

        public void layoutContainer(Container parent)
        {
            Insets in = getInsets();
            int width = getWidth() - in.left - in.right;
            int height = getHeight() - in.top - in.bottom;
            int n = weights.size();
            // The length left after the n - 1 dividers, never below 0.
            int free = Math.max(0, (horizontal ? width : height) - dividerSize * Math.max(0, n - 1));
            float total = 0;
            for (int i = 0; i < n; i++)
            {
                total += ((PaneWeight) weights.elementAt(i)).getWeight();
            }
            int pos = horizontal ? in.left : in.top;
            int used = 0;
            float sum = 0;
            for (int i = 0; i < n; i++)
            {
                PaneWeight pw = (PaneWeight) weights.elementAt(i);
                sum += pw.getWeight();
                // Each pane ends where its running share of the weights ends, so rounding never
                // leaves a gap at the end.
                int end = total > 0 ? Math.round(free * sum / total) : free * (i + 1) / n;
                int len = end - used;
                if (horizontal)
                {
                    pw.getComponent().setBounds(pos, in.top, len, height);
                }
                else
                {
                    pw.getComponent().setBounds(in.left, pos, width, len);
                }
                used = end;
                // The next pane starts after this pane and one divider gap.
                pos += len + dividerSize;
            }
        }
    }

    /**
     * Drags the divider between two panes, moving weight from one to the other so that their
     * lengths follow the mouse.
     */
    private class DividerMouse extends MouseAdapter
    {
        /**
         * Uses the bounds from the last layout: the gap between the end of pane i and the start of
         * pane i + 1 is divider i, and -1 means the mouse is over a pane or the border.
         */
        private int dividerAt(MouseEvent e)
        {
            int p = horizontal ? e.getX() : e.getY();
            Component[] panes = getPanes();
            for (int i = 0; i < panes.length - 1; i++)
            {
                int end = position(panes[i]) + length(panes[i]);
                if (p >= end && p < position(panes[i + 1]))
                {
                    return i;
                }
            }
            return -1;
        }

        public void mouseMoved(MouseEvent e)
        {
            setCursor(dividerAt(e) < 0 ? Cursor.getDefaultCursor() : Cursor.getPredefinedCursor(
                horizontal ? Cursor.E_RESIZE_CURSOR : Cursor.N_RESIZE_CURSOR));
        }

        public void mouseExited(MouseEvent e)
        {
            // While a drag is on, the resize cursor stays even if the mouse leaves the container.
            if (dragDivider < 0)
            {
                setCursor(Cursor.getDefaultCursor());
            }
        }

        public void mousePressed(MouseEvent e)
        {
            // A press off any divider stores -1, so the drag that follows does nothing.
            dragDivider = dividerAt(e);
            dragStart = horizontal ? e.getX() : e.getY();
        }

        public void mouseReleased(MouseEvent e)
        {
            dragDivider = -1;
        }

        public void mouseDragged(MouseEvent e)
        {
            if (dragDivider < 0)
            {
                return;
            }
            PaneWeight first = (PaneWeight) weights.elementAt(dragDivider);
            PaneWeight second = (PaneWeight) weights.elementAt(dragDivider + 1);
            int len1 = length(first.getComponent());
            int both = len1 + length(second.getComponent());
            // Guards the divisions below when both panes have no length.
            if (both <= 0)
            {
                return;
            }
            int p = horizontal ? e.getX() : e.getY();
            // For example, lengths 60 and 40, weights 1 and 1, dragStart 100 and the mouse at 130
            // give newLen1 90, then weights 1.8 and 0.2. A mouse at 200 clamps newLen1 to 100.
            int newLen1 = Math.max(0, Math.min(both, len1 + p - dragStart));
            float w = first.getWeight() + second.getWeight();
            // dragStart moves by the length applied, 30 or 40 in the example above, so the next
            // event measures from the pane's new edge.
            dragStart += newLen1 - len1;
            // The two new weights still add up to w, so the total is unchanged and every other
            // pane keeps its length.
            second.setWeight(w * (both - newLen1) / both);
            first.setWeight(w * newLen1 / both);
            // Laying out now makes the next drag event read the updated pane lengths.
            validate();
        }
    }
}
