/*
 * Builds a non-modal window that composes one SNMP trap or inform and sends it on a worker thread.
 * The constructor creates the fields and restores the type and generic selections that all
 * instances share. It lays the fields out with buildPanel and then reselects the type so that
 * TrapTypeListener sets which fields apply. The Send button runs send() off the event dispatch
 * thread while busy is set. send reads the fields and the binding table and takes the v1, v2c or
 * inform path. Its result comes back to the status line on the event dispatch thread.
 */
package com.fenbetix.mibbrowser.ui;

import static com.fenbetix.util.AppSettings.getString;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.text.NumberFormat;
import java.util.Random;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import com.valnedor.UiUtils;
import com.fenbetix.snmp.Mibs;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.SnmpConstants;
import com.fenbetix.snmp.SnmpTypeUtil;
import com.fenbetix.snmp.TrapParams;
import com.fenbetix.snmp.TrapSender;
import com.fenbetix.snmp.TrapV1Pdu;
import com.fenbetix.snmp.TrapV2Pdu;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.ErrorLogger;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

/**
 * Tools > Trap Sender: composes an SNMPv1 trap, an SNMPv2c trap or an SNMP Inform and sends it
 * to host:port through TrapSender. An inform waits for the receiver's answer (timeout in seconds,
 * then the given number of retries). The type and generic combos enable the fields through
 * TrapTypeListener and TrapEditListener; the trap type and generic index they store are shared by
 * every TrapSenderDialog.
 */
public class TrapSenderDialog extends JDialog {
    /**
     * These three strings are the items of typeCombo, and send compares the selected item with
     * them to choose the path.
     */
    static final String V1_TRAP = "SNMPv1 Trap";
    static final String V2_TRAP = "SNMPv2c Trap";
    static final String INFORM = "SNMP Inform";

    /**
     * The standard trap OIDs of the generic traps 0 to 5 (RFC 3584).
     */
    static final Oid[] GENERIC_OIDS = {TrapV2Pdu.COLD_START_TRAP_OID, TrapV2Pdu.WARM_START_TRAP_OID,
            TrapV2Pdu.LINK_DOWN_TRAP_OID, TrapV2Pdu.LINK_UP_TRAP_OID,
            TrapV2Pdu.AUTHENTICATION_FAILURE_TRAP_OID, TrapV2Pdu.EGPNEIGHBOR_LOSS_OID};

    /**
     * These names are offered by the Type column's combo editor and are passed unchanged to
     * SnmpTypeUtil.convertToSnmpDataType, so each one must be a name that method accepts.
     */
    static final String[] VALUE_TYPES = {"Octet String", "Integer", "OID", "Gauge", "32-bit Counter",
            "Ip Address", "TimeTicks", "64-bit Counter", "Unsigned Integer"};

    /**
     * Static, so the type chosen in one dialog becomes the starting type of the next;
     * TrapTypeListener writes it through setTrapTypeName.
     */
    private static String trapTypeName = V1_TRAP;
    /**
     * This is the generic combo index shared across dialogs; 6 selects the enterprise-specific
     * case that trapOid builds from enterprise and specific.
     */
    private static int trapTypeIndex = 6;

    JComboBox typeCombo;
    JTextField hostField;
    JFormattedTextField portField;
    JTextField communityField;
    JLabel v1Label;
    JTextField v1Field;
    JLabel genericLabel;
    JComboBox genericCombo;
    JLabel specificLabel;
    JFormattedTextField specificField;
    JLabel timestampLabel;
    JFormattedTextField timestampField;
    JLabel firstInformLabel;
    JFormattedTextField firstInformField;
    JLabel secondInformLabel;
    JFormattedTextField secondInformField;
    DefaultTableModel varBindModel;
    JTable varBindTable;
    JButton sendButton;
    JLabel statusLabel;

    /**
     * True while a send runs; the dialog cannot be closed then.
     */
    boolean busy;

    /**
     * The owner is the main frame, and modal is false, so the browser stays usable while a trap is
     * composed.
     */
    public TrapSenderDialog() {
        super(MibBrowser.getFrame(), false);
        setTitle(getString("Trap Sender"));
        typeCombo = new JComboBox(new String[] {V1_TRAP, V2_TRAP, INFORM});
        // The host defaults to the loopback address and the port to 162, the standard SNMP trap
        // port, so a receiver on the same machine gets the trap as is.
        hostField = new JTextField("127.0.0.1", 20);
        portField = digitsField("162");
        communityField = new JTextField("public");
        v1Label = new JLabel(getString("Enterprise") + ":");
        v1Field = new JTextField(".1.3.6.1.4.1");
        genericLabel = new JLabel();
        genericCombo = new JComboBox(TrapV1Pdu.GENERIC_NAMES);
        specificLabel = new JLabel(getString("Specific") + ":");
        specificField = digitsField("0");
        timestampLabel = new JLabel();
        timestampField = digitsField("0");
        firstInformLabel = new JLabel(getString("Timeout (s)") + ":");
        firstInformField = digitsField("5");
        secondInformLabel = new JLabel(getString("Retries") + ":");
        secondInformField = digitsField("1");
        statusLabel = new JLabel(" ");

        varBindModel = new DefaultTableModel(new Object[] {getString("OID"), getString("Type"), getString("Value")}, 0);
        varBindTable = new JTable(varBindModel);
        // Only the Type column gets a combo editor; the OID and Value columns keep the default
        // text editor.
        varBindTable.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(new JComboBox(VALUE_TYPES)));
        varBindTable.setPreferredScrollableViewportSize(new java.awt.Dimension(400, 90));
        // This ends a cell edit when the table loses focus, for example on a click on Send, so the
        // typed value reaches the model.
        varBindTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);

        // The selection made last in any dialog is the starting one.
        typeCombo.setSelectedItem(trapTypeName);
        // A negative stored index falls back to 6, the enterprise-specific entry.
        genericCombo.setSelectedIndex(trapTypeIndex < 0 ? 6 : trapTypeIndex);
        // The listeners are added after the starting selections are made, so those selections do
        // not fire them.
        typeCombo.addActionListener(new TrapTypeListener(this));
        genericCombo.addActionListener(new TrapEditListener(this));

        getContentPane().add(buildPanel(), BorderLayout.CENTER);
        // Escape, the window's close box and the Close button share this one action, so all three
        // follow the same rule for closing.
        final GuardedAction closeAction = new GuardedAction(this, getString("Close"), null);
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "close");
        getRootPane().getActionMap().put("close", closeAction);
        // With DO_NOTHING_ON_CLOSE, the close box does not dispose the window by itself; only the
        // windowClosing handler below reacts, through closeAction.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent e) {
                // actionPerformed is called with a null event here, so the action must not read
                // its event.
                closeAction.actionPerformed(null);
            }
        });
        JPanel buttons = new JPanel();
        sendButton = new JButton(getString("Send"));
        sendButton.addActionListener(new SendListener());
        buttons.add(sendButton);
        buttons.add(new JButton(closeAction));
        JPanel south = new JPanel(new BorderLayout());
        south.add(statusLabel, BorderLayout.CENTER);
        south.add(buttons, BorderLayout.EAST);
        getContentPane().add(south, BorderLayout.SOUTH);
        // Enter anywhere in the dialog presses Send.
        getRootPane().setDefaultButton(sendButton);

        // Puts the fields in the state of the starting type.
        typeCombo.setSelectedItem(typeCombo.getSelectedItem());
        // pack runs after the type reselection, so the size takes account of the fields as that
        // selection leaves them.
        pack();
    }

    /**
     * Builds a numeric field whose formatter installs a DigitsOnlyFilter, so the text holds digits
     * only and send can parse it; an emptied field still makes parseInt throw.
     */
    private JFormattedTextField digitsField(String text) {
        NumberFormat format = NumberFormat.getIntegerInstance();
        // Without grouping, 1000 shows as "1000" and not "1,000", which Integer.parseInt in send
        // could not read.
        format.setGroupingUsed(false);
        JFormattedTextField field = new JFormattedTextField(new TrapSenderDigitsFormatter(this, format));
        // COMMIT keeps the edited text when focus leaves the field; send reads getText directly.
        field.setFocusLostBehavior(JFormattedTextField.COMMIT);
        field.setText(text);
        return field;
    }

    private JPanel buildPanel() {
        // There are seven columns: label, field, a gap, a second label and a narrow field. The odd
        // rows hold content and the even rows are gaps; row 15, which holds the table, is the only
        // row that grows.
        FormLayout layout = new FormLayout("right:pref, 3dlu, pref:grow, 7dlu, right:pref, 3dlu, 60dlu",
                "p, 3dlu, p, 3dlu, p, 9dlu, p, 3dlu, p, 3dlu, p, 9dlu, p, 3dlu, fill:p:grow, 3dlu, p");
        PanelBuilder builder = new PanelBuilder(layout);
        builder.setDefaultDialogBorder();
        CellConstraints cc = new CellConstraints();
        builder.addLabel(getString("Type") + ":", cc.xy(1, 1));
        builder.add(typeCombo, cc.xy(3, 1));
        builder.addLabel(getString("Host") + ":", cc.xy(1, 3));
        builder.add(hostField, cc.xy(3, 3));
        builder.addLabel(getString("Port") + ":", cc.xy(5, 3));
        builder.add(portField, cc.xy(7, 3));
        builder.addLabel(getString("Community") + ":", cc.xy(1, 5));
        builder.add(communityField, cc.xy(3, 5));
        builder.add(v1Label, cc.xy(1, 7));
        builder.add(v1Field, cc.xywh(3, 7, 5, 1));
        builder.add(genericLabel, cc.xy(1, 9));
        builder.add(genericCombo, cc.xy(3, 9));
        builder.add(specificLabel, cc.xy(5, 9));
        builder.add(specificField, cc.xy(7, 9));
        builder.add(timestampLabel, cc.xy(1, 11));
        builder.add(timestampField, cc.xy(3, 11));
        // Timeout sits beside Community on row 5, and Retries sits beside the timestamp on row 11;
        // both are right-hand cells of rows that already hold other fields.
        builder.add(firstInformLabel, cc.xy(5, 5));
        builder.add(firstInformField, cc.xy(7, 5));
        builder.add(secondInformLabel, cc.xy(5, 11));
        builder.add(secondInformField, cc.xy(7, 11));
        builder.addSeparator(getString("Variable Bindings"), cc.xywh(1, 13, 7, 1));
        builder.add(new JScrollPane(varBindTable), cc.xywh(1, 15, 7, 1));
        JPanel rowButtons = new JPanel();
        JButton add = new JButton(getString("Add"));
        add.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A new row starts as sysName.0 of type Octet String with an empty value, which
                // the user then edits.
                varBindModel.addRow(new Object[] {".1.3.6.1.2.1.1.5.0", VALUE_TYPES[0], ""});
            }
        });
        JButton delete = new JButton(getString("Delete"));
        delete.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int row = varBindTable.getSelectedRow();
                if (row >= 0) {
                    // An open editor is cancelled before its row goes, so it cannot write its
                    // value into a row that has been removed or shifted.
                    if (varBindTable.isEditing())
                        varBindTable.getCellEditor().cancelCellEditing();
                    varBindModel.removeRow(row);
                }
            }
        });
        rowButtons.add(add);
        rowButtons.add(delete);
        builder.add(rowButtons, cc.xywh(1, 17, 7, 1));
        return builder.getPanel();
    }

    /**
     * Builds the dialog's trap from the fields and sends it; an inform waits for its answer.
     * Returns the text for the status line. Runs off the event dispatch thread.
     */
    String send() throws Exception {
        // Any NumberFormatException from the numeric fields leaves send before anything is sent,
        // and SendListener shows it as an error.
        String type = (String) typeCombo.getSelectedItem();
        String host = hostField.getText().trim();
        int port = Integer.parseInt(portField.getText().trim());
        String community = communityField.getText();
        long ticks = Long.parseLong(timestampField.getText().trim());
        // This commits a cell still being edited, so its value is part of the bindings built
        // below.
        if (varBindTable.isEditing())
            varBindTable.getCellEditor().stopCellEditing();
        VarBind[] varBinds = new VarBind[varBindModel.getRowCount()];
        for (int i = 0; i < varBinds.length; i++) {
            // Each row becomes a binding; an unknown OID or a value that does not fit its type
            // throws here and aborts the whole send.
            varBinds[i] = new VarBind(toOid(varBindModel.getValueAt(i, 0).toString()), SnmpTypeUtil.convertToSnmpDataType(
                    (String) varBindModel.getValueAt(i, 1), varBindModel.getValueAt(i, 2).toString()));
        }
        if (V1_TRAP.equals(type)) {
            // The v1 trap takes its enterprise from v1Field and its generic code from the combo
            // position, so the combo order must match the generic codes 0 to 6.
            TrapV1Pdu trap = new TrapV1Pdu(toOid(v1Field.getText()));
            trap.setGeneric(genericCombo.getSelectedIndex());
            // The specific code is parsed as a long and then narrowed to int.
            trap.setSpecific((int) Long.parseLong(specificField.getText().trim()));
            trap.setTimestamp(ticks);
            // The agent address field carries the local address that reaches the target and not
            // the target's own address.
            trap.setIpAddress(localAddress(host));
            trap.addVarBinds(varBinds);
            TrapSender.sendTrap(trap, host, port, community);
            return getString("SNMPv1 trap sent to ") + host + ":" + port;
        }
        // For v2c traps and informs, the timestamp, the trap OID from trapOid and the bindings
        // travel together in TrapParams.
        TrapParams pdu = new TrapParams(ticks, trapOid(), varBinds);
        if (!INFORM.equals(type)) {
            TrapSender.sendTrap(host, port, pdu, false, community);
            return getString("SNMPv2c trap sent to ") + host + ":" + port;
        }
        pdu.setCommand(SnmpConstants.INFORM);
        // The request ID is a random non-negative int below Integer.MAX_VALUE, drawn anew for each
        // send.
        pdu.setRequestId(new Random().nextInt(Integer.MAX_VALUE));
        int timeout = Integer.parseInt(firstInformField.getText().trim());
        int retries = Integer.parseInt(secondInformField.getText().trim());
        // The target is resolved once so that answers can be matched against its address.
        InetAddress target = InetAddress.getByName(host);
        // One socket serves every attempt, so each inform and its answer use the same local port.
        DatagramSocket socket = new DatagramSocket();
        try {
            // A timeout below 1 is raised to 1 second; for example, 0 becomes 1000 ms and 5
            // becomes 5000 ms.
            socket.setSoTimeout(Math.max(timeout, 1) * 1000);
            // There are retries + 1 sends in all; with the defaults of timeout 5 and retries 1,
            // that is at most two sends of up to 5 s each.
            for (int attempt = 0; attempt <= retries; attempt++) {
                TrapSender.sendTrap(host, port, pdu, false, community, socket);
                try {
                    DatagramPacket answer = new DatagramPacket(new byte[65535], 65535);
                    do {
                        socket.receive(answer);
                    } while (!answer.getAddress().equals(target) || answer.getPort() != port);
                    return getString("SNMP Inform acknowledged by ") + host + ":" + port;
                } catch (SocketTimeoutException e) {
                    // A timeout ends only this attempt; it is logged, and the loop sends the
                    // inform again.
                    ErrorLogger.info("No answer to the inform sent to " + host + ":" + port);
                }
            }
        } finally {
            socket.close();
        }
        // This is reached only after every attempt has timed out; SendListener shows the message
        // in an error dialog.
        throw new Exception(getString("No answer to the inform from ") + host + ":" + port);
    }

    /**
     * The snmpTrapOID of a v2c trap or inform: the standard OID of a generic trap 0 to 5,
     * enterprise.0.specific for enterpriseSpecific, otherwise the OID or MIB name typed in the
     * combo.
     */
    private Oid trapOid() {
        // An index from 0 to 5 maps by position to GENERIC_OIDS, 6 builds the enterprise-specific
        // OID, and any other index uses the combo's item text as an OID or MIB name.
        int index = genericCombo.getSelectedIndex();
        if (index >= 0 && index < GENERIC_OIDS.length)
            return GENERIC_OIDS[index];
        if (index == 6)
            return new Oid(toOid(v1Field.getText()).toString() + ".0." + Long.parseLong(specificField.getText().trim()));
        return toOid(genericCombo.getSelectedItem().toString());
    }

    private static Oid toOid(String text) {
        // A MIB name is looked up first; text the MIBs do not know is parsed as a numeric OID, and
        // the Oid constructor decides what happens on text that is neither.
        Oid oid = Mibs.lookupOID(text.trim());
        return oid != null ? oid : new Oid(text.trim());
    }

    /**
     * The local address that reaches the host, the agent address of a v1 trap.
     */
    private static String localAddress(String host) {
        // Connecting a datagram socket sends nothing; it only makes the system choose the local
        // interface on the route to the host.
        try {
            DatagramSocket probe = new DatagramSocket();
            try {
                probe.connect(InetAddress.getByName(host), 9);
                InetAddress local = probe.getLocalAddress();
                // An unbound wildcard address tells nothing, so it falls through to the default.
                if (!local.isAnyLocalAddress())
                    return local.getHostAddress();
            } finally {
                probe.close();
            }
        } catch (Exception e) {
            ErrorLogger.error(e);
        }
        // This is returned when the host cannot be resolved or no specific local address results.
        return "0.0.0.0";
    }

    /**
     * Sends on a worker thread and shows the result in the status line, or an error dialog.
     */
    private class SendListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // busy is read and written only on the event dispatch thread here, so a second click
            // during a send is ignored.
            if (busy)
                return;
            busy = true;
            sendButton.setEnabled(false);
            statusLabel.setText(getString("Sending..."));
            // The send runs on its own thread so that the inform's wait, which can be several
            // timeouts long, does not freeze the UI.
            new Thread("TrapSender") {
                public void run() {
                    String message = null;
                    Exception error = null;
                    try {
                        message = send();
                    } catch (Exception ex) {
                        ErrorLogger.error(ex);
                        error = ex;
                    }
                    final String text = message;
                    final Exception failure = error;
                    // The result is handed back to the event dispatch thread, where busy is
                    // cleared and the button is enabled again in one step.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            busy = false;
                            sendButton.setEnabled(true);
                            if (failure == null) {
                                statusLabel.setText(text);
                            } else {
                                statusLabel.setText(" ");
                                // Exceptions without a message show their toString, so the dialog
                                // is never empty.
                                JOptionPane.showMessageDialog(TrapSenderDialog.this, failure.getMessage() == null
                                        ? failure.toString() : failure.getMessage(), getString("Error"),
                                        JOptionPane.ERROR_MESSAGE);
                            }
                        }
                    });
                }
            }.start();
        }
    }

    public void showTrapSender() {
        // The dialog is centred on the main frame before it is shown; it is non-modal, so
        // setVisible returns at once.
        UiUtils.centerOnFrame(MibBrowser.getFrame(), this);
        setVisible(true);
    }

    /*
     * Shared state and accessors for TrapTypeListener, TrapEditListener and GuardedAction.
     */

    static void setTrapTypeName(String name) {
        // Writes the static that the next dialog's constructor reads to preselect the type.
        trapTypeName = name;
    }

    static String getTrapTypeName() {
        return trapTypeName;
    }

    static void setTrapTypeIndex(int index) {
        // Writes the static that the next dialog's constructor reads for genericCombo.
        trapTypeIndex = index;
    }

    static int getTrapTypeIndex() {
        return trapTypeIndex;
    }

    static JComboBox getTypeCombo(TrapSenderDialog d) {
        return d.typeCombo;
    }

    static JComboBox getGenericCombo(TrapSenderDialog d) {
        return d.genericCombo;
    }

    static JLabel getGenericLabel(TrapSenderDialog d) {
        return d.genericLabel;
    }

    static JLabel getTimestampLabel(TrapSenderDialog d) {
        return d.timestampLabel;
    }

    static JLabel getV1Label(TrapSenderDialog d) {
        return d.v1Label;
    }

    static JTextField getV1Field(TrapSenderDialog d) {
        return d.v1Field;
    }

    static JLabel getSpecificLabel(TrapSenderDialog d) {
        return d.specificLabel;
    }

    static JLabel getSubmitButton(TrapSenderDialog d) {
        return d.specificLabel;
    }

    static JTextField getSpecificField(TrapSenderDialog d) {
        return d.specificField;
    }

    static JTextField getValueField(TrapSenderDialog d) {
        return d.specificField;
    }

    static JLabel getFirstInformLabel(TrapSenderDialog d) {
        return d.firstInformLabel;
    }

    static JLabel getSecondInformLabel(TrapSenderDialog d) {
        return d.secondInformLabel;
    }

    static JTextField getFirstInformField(TrapSenderDialog d) {
        return d.firstInformField;
    }

    static JTextField getSecondInformField(TrapSenderDialog d) {
        return d.secondInformField;
    }

    /**
     * A dialog that is sending (an inform waiting for its answer) stays open.
     */
    static boolean canClose(TrapSenderDialog d) {
        // This is false while a send runs, including an inform waiting for its answer.
        return !d.busy;
    }

    static void close(TrapSenderDialog d) {
        // dispose releases the window without stopping a send thread that is still running.
        d.dispose();
    }
}
