/*
 * Shows a JCalendar above OK and Cancel buttons. The dialog can be owned by a frame or by another
 * dialog, and both constructors build the same layout through initLayout. When MibBrowser.flag is
 * 0, OK copies the calendar's date into selectedDate, sets confirmed and disposes the dialog.
 * Cancel only disposes it, so confirmed stays false and getDate returns null unless an earlier OK
 * set it.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.freixas.jcalendar.JCalendar;

import com.fenbetix.util.AppSettings;

/**
 * Date-picker dialog. Callers read isConfirmed() and getDate() after it closes.
 */
public class CalendarDialog extends JDialog implements Serializable, ActionListener
{
    private JButton okButton = new JButton(AppSettings.getString("OK"));
    private JButton cancelButton = new JButton(AppSettings.getString("Cancel"));
    private JCalendar calendar;
    /**
     * Only the OK path sets this, and nothing resets it, so a reused dialog keeps an earlier
     * confirmation.
     */
    private boolean confirmed;
    private Date selectedDate;

    public CalendarDialog(JDialog owner, boolean isModal)
    {
        super(owner, isModal);
        setTitle(AppSettings.getString("Calendar"));
        initLayout();
    }

    private void initLayout()
    {
        calendar = new JCalendar(3, true);
        JPanel calPanel = new JPanel(new FlowLayout());
        calendar.setSize(new Dimension(500, 500));
        calPanel.add(calendar);

        getContentPane().add(calPanel, BorderLayout.CENTER);

        JPanel panelOkCancel = new JPanel();

        panelOkCancel.add(okButton);
        okButton.addActionListener(this);
        // actionPerformed compares against these command strings, so renaming either side alone
        // breaks that button.
        okButton.setActionCommand("ok");

        panelOkCancel.add(cancelButton);
        cancelButton.addActionListener(this);
        cancelButton.setActionCommand("cancel");

        getContentPane().add(panelOkCancel, BorderLayout.SOUTH);
        // Runs after both panels are added, so the dialog is sized to fit the calendar and the
        // button row.
        pack();
    }

    public CalendarDialog(JFrame owner, boolean isModal)
    {
        super(owner, isModal);
        setTitle(AppSettings.getString("Calendar"));
        initLayout();
    }


    public void actionPerformed(ActionEvent e)
    {
        int flag = MibBrowser.flag;
        String command = e.getActionCommand();
        boolean matches = command.equals("ok");
        if (flag == 0)
        {
            if (matches)
            {
                // The date is captured before dispose so that getDate still returns it after the
                // window is gone.
                selectedDate = calendar.getDate();
                confirmed = true;
                dispose();
                if (flag == 0)
                {

                    return;
                }
            }
            // Reached when the command was not "ok"; matches is reused to test for Cancel, which
            // closes without touching selectedDate or confirmed.
            matches = command.equals("cancel");
        }
        if (matches)
        {
            dispose();
        }
    }

    public Date getDate()
    {
        return selectedDate;
    }

    public boolean isConfirmed()
    {
        return confirmed;
    }

}
