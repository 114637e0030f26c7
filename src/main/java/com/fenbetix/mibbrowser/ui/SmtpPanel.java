/*
 * Holds the fields of both servers in parallel arrays, where index 0 is the primary server and
 * index 1 the secondary. The constructor lays out both blocks and then calls load, which fills
 * them from BrowserConfig's stored properties. Apply reads the fields back into a new Properties
 * object, hands it to BrowserConfig and saves the options config. Property keys are PREFIX plus a
 * field name, so load and apply must use the same suffixes. Each Test button carries its server
 * index and mails with the current, unsaved field values.
 */
package com.fenbetix.mibbrowser.ui;

import static com.fenbetix.util.AppSettings.getString;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import com.fenbetix.util.ErrorLogger;
import com.fenbetix.util.PasswordCipher;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

/**
 * The SMTP tab of the Options dialog: host ("host" or "host:port"), sender, user and password
 * of the primary and the secondary mail server used by MailSender. Apply stores them in
 * mibbrowser.xml with the passwords encrypted; Test sends a test mail through one server.
 */
class SmtpPanel extends JPanel {
    JTextField[] hostFields = new JTextField[2];
    JTextField[] fromFields = new JTextField[2];
    JTextField[] userFields = new JTextField[2];
    JPasswordField[] passwordFields = new JPasswordField[2];
    JButton applyButton;
    JButton[] testButtons = new JButton[2];

    /**
     * Index i of every field array pairs with PREFIX[i]; for example, the secondary host is stored
     * under "secondaryHost".
     */
    static final String[] PREFIX = {"primary", "secondary"};

    SmtpPanel() {
        super(new BorderLayout());
        // The columns are label, gap, growing field, gap and Test button. Each server block takes
        // ten rows, a separator plus four field rows with 3dlu gaps, followed by a 9dlu gap, so
        // row 21 holds the Apply button.
        FormLayout layout = new FormLayout("right:pref, 3dlu, pref:grow, 3dlu, pref",
                "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 9dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 9dlu, p");
        PanelBuilder builder = new PanelBuilder(layout);
        builder.setDefaultDialogBorder();
        CellConstraints cc = new CellConstraints();
        String[] titles = {getString("Primary SMTP Server"), getString("Secondary SMTP Server")};
        for (int i = 0; i < 2; i++) {
            // The primary block starts at row 1 and the secondary at row 11, with fields on row+2,
            // +4, +6 and +8; the secondary password therefore lands on row 19.
            int row = 1 + i * 10;
            hostFields[i] = new JTextField(20);
            hostFields[i].setToolTipText(getString("Host name or address, optionally followed by :port"));
            fromFields[i] = new JTextField();
            fromFields[i].setToolTipText(getString("Sender address; a name without @ gets @host added"));
            userFields[i] = new JTextField();
            passwordFields[i] = new JPasswordField();
            testButtons[i] = new JButton(getString("Test..."));
            testButtons[i].addActionListener(new TestListener(i));
            builder.addSeparator(titles[i], cc.xywh(1, row, 5, 1));
            builder.addLabel(getString("Host"), cc.xy(1, row + 2));
            builder.add(hostFields[i], cc.xy(3, row + 2));
            builder.add(testButtons[i], cc.xy(5, row + 2));
            builder.addLabel(getString("From"), cc.xy(1, row + 4));
            builder.add(fromFields[i], cc.xy(3, row + 4));
            builder.addLabel(getString("User"), cc.xy(1, row + 6));
            builder.add(userFields[i], cc.xy(3, row + 6));
            builder.addLabel(getString("Password"), cc.xy(1, row + 8));
            builder.add(passwordFields[i], cc.xy(3, row + 8));
        }
        applyButton = new JButton(getString("Apply"));
        applyButton.addActionListener(new ApplyListener());
        JPanel buttons = new JPanel();
        buttons.add(applyButton);
        builder.add(buttons, cc.xy(3, 21));
        add(builder.getPanel(), BorderLayout.NORTH);
        // load runs last because it needs every array slot already filled.
        load();
    }

    /**
     * Fills the fields from the stored settings, decrypting the passwords.
     */
    void load() {
        Properties p = BrowserConfig.getSMTPInfoByMap();
        // Uses the same key string as apply, so a stored password is decrypted with the key that
        // encrypted it.
        PasswordCipher cipher = new PasswordCipher("community");
        for (int i = 0; i < 2; i++) {
            hostFields[i].setText(p.getProperty(PREFIX[i] + "Host"));
            fromFields[i].setText(p.getProperty(PREFIX[i] + "From"));
            userFields[i].setText(p.getProperty(PREFIX[i] + "User"));
            try {
                passwordFields[i].setText(cipher.decrypt(p.getProperty(PREFIX[i] + "Password")));
            } catch (IllegalArgumentException e) {
                ErrorLogger.error(e);
                passwordFields[i].setText("");
            }
        }
    }

    /**
     * Stores the fields, passwords encrypted, and writes mibbrowser.xml.
     */
    void apply() {
        // A fresh Properties object holds only the keys written in this loop.
        Properties p = new Properties();
        PasswordCipher cipher = new PasswordCipher("community");
        for (int i = 0; i < 2; i++) {
            p.setProperty(PREFIX[i] + "Host", hostFields[i].getText().trim());
            p.setProperty(PREFIX[i] + "From", fromFields[i].getText().trim());
            p.setProperty(PREFIX[i] + "User", userFields[i].getText().trim());
            // The password is the only field not trimmed, so leading or trailing spaces are kept.
            p.setProperty(PREFIX[i] + "Password", cipher.encrypt(new String(passwordFields[i].getPassword())));
        }
        BrowserConfig.setSMTPInfo(p);
        // setSMTPInfo only updates the settings in memory; save writes them to mibbrowser.xml.
        OptionsDialog.getConfig().save();
    }

    private class ApplyListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            apply();
        }
    }

    /**
     * Asks for a recipient and sends a test mail through the fields of one server.
     */
    private class TestListener implements ActionListener {
        private final int server;

        TestListener(int server) {
            this.server = server;
        }

        public void actionPerformed(ActionEvent e) {
            String host = hostFields[server].getText().trim();
            // The check uses the trimmed text, so a host of only spaces counts as empty.
            if (host.length() == 0) {
                JOptionPane.showMessageDialog(SmtpPanel.this, getString("Please input the SMTP host."),
                        getString("Error"), JOptionPane.ERROR_MESSAGE);
                return;
            }
            String to = JOptionPane.showInputDialog(SmtpPanel.this, getString("Send a test mail to:"));
            // A null result means the input dialog was cancelled.
            if (to == null || to.trim().length() == 0)
                return;
            // The send is called directly on the event thread, so the panel does not respond until
            // it returns.
            ResultValue result = MailSender.sendTestEmail(host, to.trim(), fromFields[server].getText().trim(),
                    userFields[server].getText().trim(), new String(passwordFields[server].getPassword()));
            // Boolean.TRUE.equals treats a null or non-Boolean value as a failure.
            if (Boolean.TRUE.equals(result.getValue()))
                JOptionPane.showMessageDialog(SmtpPanel.this, getString("The test mail has been sent."));
            else
                JOptionPane.showMessageDialog(SmtpPanel.this, getString("Sending the test mail failed:") + "\n"
                        + result.getErrorMessage(), getString("Error"), JOptionPane.ERROR_MESSAGE);
        }
    }
}
