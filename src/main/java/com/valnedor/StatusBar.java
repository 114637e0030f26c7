package com.valnedor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.UIManager;

/**
 * The bar along the bottom of a frame: a message that takes the spare width, a clock and the
 * heap in use, in the order given.
 */
public class StatusBar extends JPanel implements ActionListener
{
    /**
     * Markers naming the parts of a bar; each bar builds its own components for them.
     */
    public static final JComponent INDICATOR_STATUS = new JLabel();
    public static final JComponent SEPARATOR = new JLabel();
    public static final JComponent INDICATOR_TIME = new JLabel();
    public static final JComponent INDICATOR_JVM = new JLabel();

    private JLabel messageLabel = new JLabel(" ");
    private JLabel timeLabel;
    private JLabel jvmLabel;
    private Timer timer = new Timer(1000, this);
    private DateFormat timeFormat = DateFormat.getTimeInstance();

    /**
     * @param items markers in the order their parts are laid out
     * @param topLine whether a line is drawn along the top edge
     */
    public StatusBar(JComponent[] items, boolean topLine)
    {
        setLayout(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        gc.fill = GridBagConstraints.BOTH;
        gc.insets = new Insets(1, 4, 1, 4);
        for (int i = 0; i < items.length; i++)
        {
            JComponent part;
            gc.weightx = 0;
            if (items[i] == INDICATOR_STATUS)
            {
                part = messageLabel;
                gc.weightx = 1;
            }
            else if (items[i] == SEPARATOR)
            {
                part = new JSeparator(SwingConstants.VERTICAL);
            }
            else if (items[i] == INDICATOR_TIME)
            {
                part = timeLabel = new JLabel();
            }
            else if (items[i] == INDICATOR_JVM)
            {
                part = jvmLabel = new JLabel();
            }
            else
            {
                part = items[i];
            }
            add(part, gc);
        }
        if (topLine)
        {
            setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, UIManager.getColor("controlShadow")));
        }
        actionPerformed(null);
    }

    public void setStatusMessage(String message)
    {
        messageLabel.setText(message);
    }

    /**
     * Refreshes the clock and the heap figures, once a second while the bar is shown.
     */
    public void actionPerformed(ActionEvent e)
    {
        if (timeLabel != null)
        {
            timeLabel.setText(timeFormat.format(new Date()));
        }
        if (jvmLabel != null)
        {
            Runtime rt = Runtime.getRuntime();
            long total = rt.totalMemory() / (1024 * 1024);
            long used = total - rt.freeMemory() / (1024 * 1024);
            jvmLabel.setText(used + "M / " + total + "M");
        }
    }

    public void addNotify()
    {
        super.addNotify();
        timer.start();
    }

    public void removeNotify()
    {
        timer.stop();
        super.removeNotify();
    }
}
