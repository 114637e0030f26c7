/*
 * Builds the toolbar row where the user picks an SNMP agent address, an OID and an operation, and
 * keeps the three combo boxes in static fields that other classes read through the getters.
 * createComboBar fills the address combo from the configured agents and seeds the OID and
 * operation combos from command-line options when present. It wires the operation combo and the Go
 * button to OperationDispatcher, lays everything out in a ControlPanel, and then makes sure the
 * address and OID held by MibBrowser are in their combos and selected. The static fields stay null
 * until createComboBar runs, so hideAllCombo and the getters depend on it having been called
 * first.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.Dimension;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.KeyStroke;

import com.fenbetix.util.AppSettings;
import com.fenbetix.util.CommandLineOptions;
import com.fenbetix.util.EditableComboBox;
import com.fenbetix.util.SnmpTarget;
import com.valnedor.ActionButton;
import com.valnedor.ControlPanel;

public class AddressComboRegistry {
    /**
     * Localized labels from AppSettings. The five operation labels become the operations combo
     * items in the order GETNEXT, GET, GETSUBTREE, WALK, SET, and that order fixes the indexes
     * selected from the command-line action below.
     */
    final static public String GET = AppSettings.getString("Get"), GETNEXT = AppSettings.getString("Get Next"), GETSUBTREE = AppSettings.getString("Get Subtree"),
            SET = AppSettings.getString("Set"),
            WALK = AppSettings.getString("Walk");
    final static public String TABLEVIEW = AppSettings.getString("Table View"), GRAPH = AppSettings.getString("Graph View"),
            PORTVIEW = AppSettings.getString("Port View");

    /**
     * Set only by createComboBar and null until then, so hideAllCombo or getOID called earlier
     * throws NullPointerException.
     */
    private static JComboBox operationsCombo, oidCombo;
    private static EditableComboBox addressCombo;

    public AddressComboRegistry() {}

    /**
     * Closes any open popup of the three combos, so all three must already exist.
     */
    public static void hideAllCombo() {
        operationsCombo.hidePopup();
        oidCombo.hidePopup();
        addressCombo.hidePopup();
    }

    /**
     * Create Operation panel
     *
     * @return the combo bar
     */
    public static ControlPanel createComboBar() {
        int flag = MibBrowser.flag;
        //1. address combo
        EditableComboBox newAddressCombo = new EditableComboBox();
        // With MibBrowser.flag at 0, an address combo created by an earlier call is kept along
        // with its items, and the new instance is stored only on the first call.
        EditableComboBox combo = addressCombo;
        if (flag == 0) {
            if (combo == null) {
                combo = addressCombo = newAddressCombo;
            }
            newAddressCombo.setPreferredSize(new Dimension(150, 20));
            combo = addressCombo;
        }
        // Every configured agent is added, and the latest agent is then added to the stored combo
        // so the current one is present even if it is missing from the agent list.
        AppSettings.addToAddressCombo(combo, MibBrowser.getConfig().getAgents());
        //make sure current address is in combo
        SnmpTarget snmpTarget = MibBrowser.getConfig().getLatestAgent();
        if (flag == 0 && snmpTarget != null) {
            AppSettings.addToAddressCombo(addressCombo, MibBrowser.getConfig().getLatestAgent());
        }

        //advanced button
        ActionButton initButton = new ActionButton(AppSettings.getString("Advanced..."));
        initButton.addActionListener(new AgentAddressAction());
        //2. oid combo
        EditableComboBox comboBox = new EditableComboBox();

        if (flag == 0) {
            comboBox.setPreferredSize(new Dimension(130, 20));
            // With command-line options, the command-line OID becomes the first OID item. A
            // non-empty host becomes an agent filled from AgentPropertyDefaults and given the
            // command-line port and, if set, community; that agent is inserted at index 0 of the
            // address combo and selected.
            if (CommandLineOptions.isOptions()) {
                comboBox.addItem(CommandLineOptions.getOID());
                String host = CommandLineOptions.getHost();

                //valid host
                if (host != null && host.length() > 0) {
                    SnmpTarget snmpAgent = new SnmpTarget(host);
                    snmpAgent = AgentPropertyDefaults.getInstance().fillAgentPropWithDefault(snmpAgent);
                    snmpAgent.setPort(CommandLineOptions.getPort());

                    if (flag == 0) {
                        if (CommandLineOptions.getCommunity() != null) {
                            snmpAgent.setCommunity(CommandLineOptions.getCommunity());
                        }

                        //insert this item into address combo
                        addressCombo.insertItemAt(snmpAgent, 0);
                        addressCombo.setSelectedItem(snmpAgent);
                    }
                    addressCombo.updateUI(); //force repaint
                }
                if (flag != 0) {
                    comboBox.addItem(".1.3");
                }
            } else {
                // Without command-line options the OID combo starts with the single item .1.3.
                comboBox.addItem(".1.3");
            }
        } else {
            comboBox.addItem(".1.3");
        }
        //3. operations combo
        JComboBox jComboBox2 = oidCombo;
        // The new OID combo is stored only if none exists yet, while the operations combo is
        // always a fresh JComboBox here. Repeated calls therefore rebuild the operations list but
        // keep the earlier OID combo and its items.
        if (flag == 0) {
            if (jComboBox2 == null) {
                jComboBox2 = oidCombo = comboBox;
            }
            jComboBox2 = new JComboBox();
        }
        JComboBox box = jComboBox2;

        operationsCombo = box;
        // The first item added to an empty JComboBox becomes its selection, so Get Next is the
        // default when no command-line action matches.
        box.addItem(GETNEXT); //get next by default
        box.addItem(GET);
        box.addItem(GETSUBTREE);
        box.addItem(WALK);
        box.addItem(SET);

        boolean matches = CommandLineOptions.isOptions();
        // Maps the command-line action to an index: get to 1, getnext to 0, getsubtree to 2, walk
        // to 3. Any other action leaves index 0 (Get Next), and Set cannot be chosen this way.
        // Each break leaves the block after the first match.
        selectAction:
        if (flag == 0) {
            if (
                    matches) {
                matches = CommandLineOptions.getAction().equals("get");
                if (flag == 0) {
                    if (
                            matches) {
                        box.setSelectedIndex(1);
                        if (flag == 0) {
                            matches = MibBrowserFrame.isJDK14();
                            break selectAction;
                        }
                    }
                    matches = CommandLineOptions.getAction().equals("getnext");
                }
                if (flag == 0) {
                    if (
                            matches) {
                        box.setSelectedIndex(0);
                        if (flag == 0) {
                            matches = MibBrowserFrame.isJDK14();
                            break selectAction;
                        }
                    }
                    matches = CommandLineOptions.getAction().equals("getsubtree");
                }
                if (flag == 0) {
                    if (matches) {
                        box.setSelectedIndex(2);
                        if (flag == 0) {
                            matches = MibBrowserFrame.isJDK14();
                            break selectAction;
                        }
                    }
                    matches = CommandLineOptions.getAction().equals("walk");
                }
                if (flag == 0) {
                    if (matches) {
                        box.setSelectedIndex(3);
                    }

                    matches = MibBrowserFrame.isJDK14();
                }
            } else {
                matches = MibBrowserFrame.isJDK14();
            }
        }

        // Not editable, so only the five listed operations can be chosen.
        box.setEditable(false);

        box.setPreferredSize(new Dimension(70, 20));

        OperationDispatcher operationDispatcher = new OperationDispatcher();
        // The same dispatcher instance handles combo selection and both Enter bindings below,
        // while the Go button gets its own instance for clicks.
        box.addActionListener(operationDispatcher);


        //4. go button
        ActionButton actionButton = new ActionButton(AppSettings.getString("Go"), AppSettings.getImage("go.gif"));
        actionButton.setPreferredSize(new Dimension(70, initButton.getPreferredSize().height));
        actionButton.addActionListener(new OperationDispatcher());

        // Enter pressed while the Go button or a component inside it has focus runs the same
        // operation as a click.
        actionButton.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("ENTER"), "mibbrowserOperation");
        actionButton.getActionMap().put("mibbrowserOperation", operationDispatcher);

        /*Also register for the operations combo, so we can catch ENTER pressed event in it*/
        box.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("ENTER"), "mibbrowserOperation");
        box.getActionMap().put("mibbrowserOperation", operationDispatcher);

        ControlPanel bar = new ControlPanel();
        //Add address components
        bar.add(new JLabel(AppSettings.getString("Address") + ": "));
        bar.add(addressCombo);
        addressCombo.setToolTipText(AppSettings.getString("IP address and port of SNMP agent"));
        bar.add(initButton);
        initButton.setToolTipText(AppSettings.getString("More properties of current SNMP agent"));
        bar.addSeparator();
        bar.add(new JLabel(AppSettings.getString(" OID: ")));
        bar.add(oidCombo);
        oidCombo.setToolTipText(AppSettings.getString("Object identifier to be queried"));

        //Add operation components
        bar.add(new JLabel("  " + AppSettings.getString("Operations") + ": "));
        bar.add(operationsCombo);
        bar.add(actionButton);

        // Both run last because they read the static combos set above; they add and select the
        // address and OID held by MibBrowser.
        addCurrentAddress(); //make sure current address is in combo
        selectCurrentOid(); //make sure current oid is in combo	

        return bar;
    }

    /**
     * Return the jcombobox for all the user to perform some snmp operation
     *
     * @return JComboBox
     */
    public static JComboBox getOperationsCombo() {
        return operationsCombo;
    }

    /**
     * Return the jcombo for user to input *or select* mib oid variable
     *
     * @return JComboBox
     */
    public static JComboBox getOIDCombo() {
        return oidCombo;
    }

    public static EditableComboBox getAddressCombo() {
        return addressCombo;
    }

    /**
     * Return the current element in OID combo
     *
     * @return String
     */
    public static String getOID() {
        // Calls toString on the selection, so the OID combo must exist and have a selected item.
        return oidCombo.getSelectedItem().toString();
    }

    private static void selectCurrentOid() {
        int flag = MibBrowser.flag;
        // Like addCurrentAddress: with no OID given (a standalone start), the OID chosen above stays.
        if (MibBrowser.getOID() == null) {
            return;
        }
        // Only the selected object is compared, not the whole item list. If MibBrowser's OID is
        // not the current selection it is appended and then selected. Example: with selection .1.3
        // and OID .1.3.6.1, .1.3.6.1 becomes the new last item and is selected.
        Object[] obj = oidCombo.getSelectedObjects();
        boolean found = false;
        for (int i = 0; i < obj.length; i++) {
            if (flag != 0) {
                return;
            }
            String oid = MibBrowser.getOID();
            found = oid != null && MibBrowser.getOID().equals(obj[i].toString());

            if (flag == 0) {
                if (found) {
                    found = true;
                    break;
                }
            }
        }

        //if current oid is not in oid combo, we add it
        if (!found) {
            oidCombo.addItem(MibBrowser.getOID());
        }

        //select this oid
        oidCombo.setSelectedItem(MibBrowser.getOID());
    }

    private static void addCurrentAddress() {
        int flag = MibBrowser.flag;
        // A null address ends the method here, so the combo keeps the selection made in
        // createComboBar.
        String address = MibBrowser.getAddress();

        if (flag == 0) {
            if (address == null) {
                return;
            }

            address = MibBrowser.getAddress();
        }

        String s1 = address;

        //check if port is the default one
        boolean defaultPort = MibBrowser.getPort().equals("161");

        if (flag == 0 && !defaultPort) {
            s1 = s1 + ":" + MibBrowser.getPort();
            int colon = MibBrowser.getAddress().indexOf(":");
            // address with more than one colon; the built string is not used
            if (colon > 0 && MibBrowser.getAddress().indexOf(":", colon + 1) > 0) {
                new StringBuffer().append(s1).append("@").append(MibBrowser.getPort()).toString();
            }
        }
        // Integer.parseInt throws NumberFormatException if MibBrowser's port string is not a
        // number. Otherwise the target is added through AppSettings and then selected.
        SnmpTarget target = new SnmpTarget(MibBrowser.getAddress(), Integer.parseInt(MibBrowser.getPort()), 2, MibBrowser.getCommunity(), null);
        AppSettings.addToAddressCombo(addressCombo, target);
        addressCombo.setSelectedItem(target);
    }

    static EditableComboBox addressComboField() {
        return addressCombo;
    }

}
