package com.valnedor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JPanel;

import com.valnedor.util.DockingUtilities;

/**
 * <code>DockablePane</code> is a <code>JPanel</code> with a title bar.
 * It can be floating or docked.
 * <p>
 *
 */

public class DockablePane extends JPanel implements PropertyChangeListener
{
    /**
     * Specify the close button.
     */
    final static public int CLOSE_BUTTON = 0;

    boolean titleOnWest;
    PaneTitleBar titleBar;
    Component component;

    boolean docked = false; //currently docked

    boolean closed; // true if the pane is currently closed

    // fields to restore the pane to the original location
    boolean wasFloating;
    /**
     * Screen coordinates: the floating frame's location if closed while floating, otherwise the
     * pane's own.
     */
    Point savedLocation;
    /**
     * Written only when closed while floating; closing while docked leaves the earlier value.
     */
    Dimension savedSize;
    float savedWeight; // weight of the pane in the container
    /**
     * Neighbours in the container at close time; restore reinserts this pane relative to them.
     */
    Component previousPane;
    Component nextPane;

    /**
     * Read by restore only when neither saved neighbour is found in the container.
     */
    public final static int DOCK_ANYWHERE = 0;
    public final static int DOCK_FIRST    = 1;
    public final static int DOCK_LAST     = 2;

    int dockPreference = DOCK_ANYWHERE;

    /**
     * Construct a new dockable pane with specified component and a title bar on the North pane
     * @param c the component for layout
     * @param title the title of the title bar
     */
    public DockablePane(Component c, String title)
    {
        this(c, title, false);
    }

    /**
     * Construct a new dockable pane with specified component and a title bar on specified pane
     * @param c the component for layout
     * @param title the title of the title bar
     * @param onWest true if the title bar is at the West
     */
    public DockablePane(Component c, String title, boolean onWest)
    {
        this(c, title, (Icon) null,
            PaneTitleBar.DEFAULT_FOREGROUND,
            PaneTitleBar.DEFAULT_BACKGROUND,
            onWest);
    }

    /**
     * Construct a new dockable pane with specified component and a title bar on the North pane
     * @param c the component for layout
     * @param title the title of the title bar
     * @param onWest true if the title bar is at the West
     */
    public DockablePane(Component c, String title, Icon icon, boolean onWest)
    {
        this(c, title, icon,
            PaneTitleBar.DEFAULT_FOREGROUND,
            PaneTitleBar.DEFAULT_BACKGROUND,
            onWest);
    }

    /**
     * Construct a new dockable pane with specified component and a title bar on the North pane
     * @param c the component for layout
     * @param title the title of the title bar
     */
    DockablePane(Component c, String title, Icon icon, Color foreground, Color background, boolean onWest)
    {
        component = c;
        setLayout(new BorderLayout());
        // The title bar gets a docking action listener for this pane. Its side is fixed here and
        // recorded in titleOnWest.
        titleBar = new PaneTitleBar(this, title, icon, foreground, background, onWest);
        titleBar.addActionListener(new DockingActionListener(this));
        titleOnWest = onWest;
        if(onWest)
        {
            add(titleBar, BorderLayout.WEST);
        }
        else
        {
            add(titleBar, BorderLayout.NORTH);
        }
        add(component, BorderLayout.CENTER);
    }
    /**
     * replace current component
     * @param c
     */
    public void setComponent(Component c)
    {
        // The old component is removed only if it is still a child, so one moved elsewhere keeps
        // its place.
        if(component!=null)
        {
            Component[] components = getComponents();
            for(int i=0; i<components.length; i++)
            {
                if(components[i]==component)
                {
                    remove(component);
                }
            }
        }
        component = c;
        add(c, BorderLayout.CENTER);
    }
    /**
     * Clears the container cached by the title bar.
     */
    public void propertyChange(PropertyChangeEvent pce)
    {
        // Any property change drops the cached container, and doClose then looks it up again from
        // the parent.
        titleBar.dockContainer = null;
    }
    /**
     * @return the component of this pane
     */
    public Component getComponent()
    {
        return component;
    }
    /**
     * @return the title bar of this pane
     */
    public TitleBar getTitleBar()
    {
        return titleBar;
    }

    /**
     * Set color for the title bar
     * @param activeForeground foreground for activated title bar
     * @param activeBackground background for activated title bar
     * @param inactiveForeground foreground for inactive title bar
     * @param inactiveBackground background for inactive title bar
     */
    public void setTitleBarColors(Color activeForeground, Color activeBackground, Color inactiveForeground, Color inactiveBackground)
    {
        titleBar.setColors(activeForeground, activeBackground, inactiveForeground, inactiveBackground);
    }

    public void setDockPreference(int preference)
    {
        dockPreference = preference;
    }

    public int getDockPreference()
    {
        return dockPreference;
    }

    /**
     * Set floating frame's dimension
     * @param dimension
     */
    public void setFloatingFrameSize(java.awt.Dimension dimension)
    {
        // Does nothing while no floating frame exists or dimension is null.
        if (titleBar.floatingFrame == null || dimension == null)
        {
            return;
        }

        titleBar.floatingFrame.setSize(dimension);
    }

    /**
     * Get floating frame's dimension
     * @return floating frame's dimension
     */
    public Dimension getFloatingFrameSize()
    {
        // Null until a floating frame exists.
        if (titleBar.floatingFrame == null)
        {
            return null;
        }

        return titleBar.floatingFrame.getSize();
    }

    /**
     * Tell if this pane is floating
     * @return true if this pane is currently floating
     */
    public boolean isFloating()
    {
        return titleBar.isFloating();
    }

    /**
     * Set whether the pane should be set dockable.
     *
     * @param b
     */
    public void setDockable(boolean b)
    {
        titleBar.setDockable(b);
    }

    public boolean isDockable()
    {
        return titleBar.isDockable();
    }

    public void close()
    {
        doClose(true);
    }

    /**
     * Close the pane, remembering where to restore it
     */
    void doClose(boolean remove)
    {
        // docking event sent once the pane is closed
        DockingEvent de = new DockingEvent(this, 103, getBounds());
        // With remove false, restore data is recorded and the close event fires, but the pane
        // stays in place. The event is built first so it carries the bounds from before closing.
        // The owner frame is captured while the pane is still attached.
        titleBar.ownerFrame = DockingUtilities.getParentFrame(this);

        wasFloating = titleBar.isFloating();

        // Location and size are read before hiding, because getLocationOnScreen throws if the
        // frame is not showing.
        if(wasFloating)
        {
            //save floating frame location
            savedLocation = titleBar.floatingFrame.getLocationOnScreen();
            savedSize = getFloatingFrameSize();
            if (remove)
            {
                titleBar.hideFloatingFrame();
            }
            closed = true;
            processEvent(de);
            return;
        }
        //else the pane is assumed to be a part of the container backing this pane

        DockContainer c = titleBar.dockContainer;
        if (c == null)
        {
            // A docked pane's parent must be a DockContainer; any other parent throws
            // ClassCastException here.
            c = (DockContainer)getParent();
            titleBar.dockContainer = c; //set container lazily
        }
        // Position, weight and neighbours must be read before removePane changes them and takes
        // the pane off screen.
        savedLocation = getLocationOnScreen();
        savedWeight = c.getCurrentWeight(this);
        previousPane = c.getPrevious(this);
        nextPane = c.getNext(this);
        if (remove)
        {
            c.removePane(this);
        }

        closed = true;
        processEvent(de);
    }
    /**
     * Restore the pane to the previous location.
     * @return true if the pane was closed before this call is made.
     */
    public boolean restore()
    {
        return restore(null, null);
    }

    /**
     * Restore the pane to a default location or previous location.
     *
     * @param location
     * @param size
     * @return true if the pane was closed before this call is made.
     */
    public boolean restore(Point location, Dimension size)
    {
        // Returns false and changes nothing when the pane is not closed. A null location or size
        // falls back to the value saved at close.
        if (!closed)
        {
            return false;
        }

        if(location==null)
        {
            location = savedLocation;
        }

        if (size == null)
        {
            size = savedSize;
        }

        // Also shows the floating frame when the pane is floating.
        setVisible(true);

        if (wasFloating)
        {
            titleBar.doFloat(location, size, true, false, false);
            titleBar.setFocus(true);
            closed = false;
            return true;
        }

        //else
        DockingEvent de = new DockingEvent(this, 105, getBounds());
        titleBar.hideFloatingFrame();
        titleBar.prepareDocking();
        DockContainer c = titleBar.dockContainer;
        // With no container after prepareDocking, the pane floats at location instead of docking.
        if ( c == null ) //floating
        {
            titleBar.doFloat(location, true, false, false);
            closed = false;
            return true;
        }

        // A neighbour that is not a DockablePane is used directly. A DockablePane neighbour is
        // used only if it is still in the container, since it may be closed itself.
        if ( previousPane != null && !(previousPane instanceof DockablePane) )
        {
            c.addPaneAfter(this, previousPane, savedWeight);
        }
        else if ( nextPane != null && !(nextPane instanceof DockablePane) )
        {
            c.addPaneBefore(this, nextPane, savedWeight);
        }
        else
        {
            boolean added = false;
            Component[] components = c.getPanes();
            // For each pane the previous neighbour is checked before the next one, and the first
            // match wins.
            for (int i = 0; i < components.length; i++)
            {
                if ( components[i] == previousPane )
                {
                    c.addPaneAfter(this, previousPane, savedWeight);
                    added = true;
                    break;
                }
                if ( components[i] == nextPane )
                {
                    c.addPaneBefore(this, nextPane, savedWeight);
                    added = true;
                    break;
                }
            }
            if (added == false)
            {
                int preference = getDockPreference();
                if ( preference == DOCK_FIRST )
                {
                    c.addFirst(this); //add first
                }
                else if ( preference == DOCK_LAST )
                {
                    c.addLast(this); //add last
                }
                else
                {
                    c.addPane(this); //no info for how to restore and no preference, just add
                }
            }
        }

        c.revalidate();
        c.repaint();

        processEvent(de);
        titleBar.setFocus(true);
        closed = false;

        return true;
    }

    /**
     * The null check covers calls made before the constructor assigns titleBar. Listeners go on
     * both the title bar and the panel.
     */
    public void addFocusListener(FocusListener l)
    {
        if (titleBar!=null)
        {
            titleBar.addFocusListener(l);
        }

        super.addFocusListener(l);
    }

    public void removeFocusListener(FocusListener l)
    {
        if (titleBar!=null)
        {
            titleBar.removeFocusListener(l);
        }

        super.removeFocusListener(l);
    }

    public void setFrame(java.awt.Frame frame)
    {
        titleBar.ownerFrame = frame;
    }

    /**
     * Float the pane with the spcified dimension
     * @param location
     * @param dimension
     */
    public void doFloat(Point location, Dimension dimension)
    {
        titleBar.doFloat(location, dimension, true, false, false);
    }

    /**
     * Add an action listener to be notified of docking events.
     *
     * @param l the listener
     */
    public synchronized void addDockingListener(java.awt.event.ActionListener l)
    {
        titleBar.addDockingListener(l);
    }

    /**
     * Remove an action listener to be notified of docking events.
     *
     */
    public synchronized void removeDockingListener(java.awt.event.ActionListener l)
    {
        titleBar.removeDockingListener(l);
    }

    /**
     * Notify all listeners that have registered interest for notification on this event.
     */
    protected void processEvent(DockingEvent event)
    {
        if (event == null) return;
        titleBar.processEvent(event);
    }

    public void setVisible(boolean bool)
    {
        // The floating frame is shown or hidden together with the pane.
        if (titleBar != null && titleBar.isFloating())
        {
            if (titleBar.floatingFrame != null)
            {
                titleBar.floatingFrame.setVisible(bool);
            }
        }

        super.setVisible(bool);
    }

    public void setToolTipText(int type, String text)
    {
        // Only CLOSE_BUTTON is accepted; any other type throws IllegalArgumentException.
        if(type==CLOSE_BUTTON)
        {
            titleBar.closeButton.setToolTipText(text);
        }
        else
        {
            throw new IllegalArgumentException("Unknown argument:"+type);
        }
    }
}
