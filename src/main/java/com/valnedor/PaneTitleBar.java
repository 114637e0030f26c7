package com.valnedor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.WindowConstants;

import com.valnedor.util.DockingUtilities;

/**
 * The title bar of a <code>DockablePane</code>. Besides close it has a button that floats the
 * pane out of its <code>DockContainer</code> into a window of its own and docks it back where it
 * was. It remembers the container, the neighbours and the weight the pane had.
 */
class PaneTitleBar extends TitleBar
{
    static final String FLOAT = "float";
    static final Color DEFAULT_FOREGROUND = Color.white;
    static final Color DEFAULT_BACKGROUND = new Color(49, 106, 197);

    /** The title bar shown active; only one at a time. */
    private static PaneTitleBar activeBar;

    private DockablePane pane;
    private String title;
    private AbstractButton floatButton;
    private boolean floating;
    private boolean dockable = true;
    private Vector dockingListeners = new Vector();

    /** Cached container of the docked pane; dropped whenever the pane changes windows. */
    DockContainer dockContainer;
    /** The container the pane was last docked in. */
    private DockContainer lastContainer;
    private Component floatPrevious, floatNext;
    private float floatWeight = 1.0f;

    JDialog floatingFrame;
    Frame ownerFrame;

    PaneTitleBar(DockablePane pane, String title, Icon icon, Color foreground, Color background, boolean onWest)
    {
        super(title, icon, foreground, background, onWest);
        this.pane = pane;
        this.title = title;
        floatButton = addButton("^", FLOAT);
        floatButton.setToolTipText("Float");
        pane.addPropertyChangeListener("ancestor", pane);
        pane.addHierarchyListener(new HierarchyListener()
        {
            public void hierarchyChanged(HierarchyEvent e)
            {
                if ((e.getChangeFlags() & HierarchyEvent.PARENT_CHANGED) != 0
                    && PaneTitleBar.this.pane.getParent() instanceof DockContainer)
                {
                    lastContainer = (DockContainer) PaneTitleBar.this.pane.getParent();
                }
            }
        });
        addMouseListener(new MouseAdapter()
        {
            public void mousePressed(MouseEvent e)
            {
                setFocus(true);
            }
        });
    }

    /**
     * Shows this bar active and the one active before inactive.
     */
    public void setFocus(boolean active)
    {
        if (active && activeBar != this)
        {
            if (activeBar != null)
            {
                activeBar.setFocus(false);
            }
            activeBar = this;
        }
        else if (!active && activeBar == this)
        {
            activeBar = null;
        }
        super.setFocus(active);
    }

    boolean isFloating()
    {
        return floating;
    }

    void setDockable(boolean b)
    {
        dockable = b;
        floatButton.setEnabled(b || !floating);
    }

    boolean isDockable()
    {
        return dockable;
    }

    void hideFloatingFrame()
    {
        if (floatingFrame != null)
        {
            floatingFrame.setVisible(false);
        }
    }

    void doFloat(Point location, boolean show, boolean toFront, boolean notify)
    {
        doFloat(location, null, show, toFront, notify);
    }

    /**
     * Moves the pane into its floating window, taking it out of its container first.
     *
     * @param location screen location of the window; null keeps the pane's place
     * @param size size of the window; null keeps the pane's size
     * @param show whether the window is shown
     * @param toFront whether the window is brought to the front
     * @param notify whether docking listeners hear of it
     */
    void doFloat(Point location, Dimension size, boolean show, boolean toFront, boolean notify)
    {
        if (!floating)
        {
            if (location == null && pane.isShowing())
            {
                location = pane.getLocationOnScreen();
            }
            if (size == null && pane.getWidth() > 0)
            {
                size = pane.getSize();
            }
            if (ownerFrame == null)
            {
                ownerFrame = DockingUtilities.getParentFrame(pane);
            }
            if (pane.getParent() instanceof DockContainer)
            {
                DockContainer c = (DockContainer) pane.getParent();
                floatWeight = c.getCurrentWeight(pane);
                floatPrevious = c.getPrevious(pane);
                floatNext = c.getNext(pane);
                c.removePane(pane);
            }
            if (floatingFrame == null)
            {
                createFloatingFrame();
            }
            floatingFrame.getContentPane().add(pane, BorderLayout.CENTER);
            floating = true;
            floatButton.setText("v");
            floatButton.setToolTipText("Dock");
            floatButton.setEnabled(dockable);
        }
        if (size != null)
        {
            floatingFrame.setSize(size);
        }
        else
        {
            floatingFrame.pack();
        }
        if (location != null)
        {
            floatingFrame.setLocation(location);
        }
        floatingFrame.validate();
        if (show)
        {
            floatingFrame.setVisible(true);
        }
        if (toFront)
        {
            floatingFrame.toFront();
        }
        if (notify)
        {
            processEvent(new DockingEvent(pane, DockingEvent.FLOATED, floatingFrame.getBounds()));
        }
    }

    private void createFloatingFrame()
    {
        floatingFrame = new JDialog(ownerFrame, title, false);
        floatingFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        floatingFrame.addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                pane.close();
            }
        });
    }

    /**
     * Takes the pane out of the floating window and finds the container to dock it in, leaving
     * <code>dockContainer</code> null when there is none or the pane is not dockable.
     */
    void prepareDocking()
    {
        if (!dockable)
        {
            dockContainer = null;
            return;
        }
        if (floating)
        {
            floatingFrame.getContentPane().remove(pane);
            floating = false;
            floatButton.setText("^");
            floatButton.setToolTipText("Float");
            floatButton.setEnabled(true);
        }
        if (dockContainer == null)
        {
            dockContainer = lastContainer;
        }
    }

    /**
     * Docks a floating pane back next to the neighbours it had, or where its dock preference
     * says. A pane with nowhere to dock stays floating.
     */
    void dock()
    {
        if (!floating || !dockable)
        {
            return;
        }
        java.awt.Rectangle bounds = floatingFrame.getBounds();
        hideFloatingFrame();
        prepareDocking();
        DockContainer c = dockContainer;
        if (c == null)
        {
            doFloat(null, null, true, false, false);
            return;
        }
        if (floatPrevious != null && floatPrevious.getParent() == c)
        {
            c.addPaneAfter(pane, floatPrevious, floatWeight);
        }
        else if (floatNext != null && floatNext.getParent() == c)
        {
            c.addPaneBefore(pane, floatNext, floatWeight);
        }
        else if (pane.getDockPreference() == DockablePane.DOCK_FIRST)
        {
            c.addFirst(pane, floatWeight);
        }
        else
        {
            c.addLast(pane, floatWeight);
        }
        c.repaint();
        processEvent(new DockingEvent(pane, DockingEvent.DOCKED, bounds));
        setFocus(true);
    }

    void addDockingListener(ActionListener l)
    {
        dockingListeners.add(l);
    }

    void removeDockingListener(ActionListener l)
    {
        dockingListeners.remove(l);
    }

    void processEvent(DockingEvent event)
    {
        Vector copy = (Vector) dockingListeners.clone();
        for (int i = 0; i < copy.size(); i++)
        {
            ((ActionListener) copy.elementAt(i)).actionPerformed(event);
        }
    }
}
