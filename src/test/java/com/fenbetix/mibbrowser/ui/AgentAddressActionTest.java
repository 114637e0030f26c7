/*
 * Drives the main window's "Advanced..." button for the address selected in the shared address
 * combo. It checks the AgentPropertiesDialog's defaults taken from the config, its port and
 * address errors, and that the edited agent becomes the combo's first item and is written to the
 * config file. Combo and field changes go through the fixture's event-thread helpers.
 */
package com.fenbetix.mibbrowser.ui;

import static com.fenbetix.mibbrowser.ui.BrowserConfigFixture.button;
import static com.fenbetix.mibbrowser.ui.BrowserConfigFixture.select;
import static com.fenbetix.mibbrowser.ui.BrowserConfigFixture.run;
import static com.fenbetix.mibbrowser.ui.BrowserConfigFixture.setText;
import static com.fenbetix.mibbrowser.ui.BrowserConfigFixture.useConfig;
import static com.fenbetix.mibbrowser.ui.ToolsTestSupport.click;
import static com.fenbetix.mibbrowser.ui.ToolsTestSupport.closeMessage;
import static com.fenbetix.mibbrowser.ui.ToolsTestSupport.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import com.fenbetix.util.SnmpTarget;

/**
 * "Advanced..." on the operation bar: the agent properties of the address typed or selected, its
 * input errors, and the agent stored in the config.
 */
public class AgentAddressActionTest
{
    /**
     * Selects the address, clicks the button and waits up to 5 s for the dialog to appear.
     */
    static AgentPropertiesDialog advanced(final String address) throws Exception
    {
        select(AddressComboRegistry.getAddressCombo(), address);
        click(button(MibBrowser.getFrame(), "Advanced..."));
        return (AgentPropertiesDialog) waitForDialog(AgentPropertiesDialog.class, 5000);
    }

    @Test
    public void editsTheAgentAndStoresIt() throws Exception
    {
        File file = useConfig("<defaultAgent readCommunity=\"pub2\"/>");
        AgentPropertiesDialog d = advanced("localhost");
        // a new agent gets the stored defaults, port 161 when none is stored
        assertEquals("161", d.portField.getText());
        assertEquals("pub2", new String(d.readCommunityField.getPassword()));
        // The address is fixed, and the user name stays disabled until version 3 is chosen, as the
        // assert after the selection shows.
        assertTrue(!d.addressField.isEditable() && !d.userNameField.isEnabled());
        final AgentPropertiesDialog dialog = d;
        select(dialog.versionCombo, "3");
        assertTrue(d.userNameField.isEnabled());
        setText(d.userNameField, "md5des");
        // A non-integer port is refused with a message while the dialog stays open, so the second
        // Ok with 11161 is accepted.
        setText(d.portField, "x");
        click(button(d, "Ok"));
        assertTrue(closeMessage(5000).indexOf("Port should be an Integer") >= 0);
        setText(d.portField, "11161");
        click(button(d, "Ok"));
        // Lets the events queued by Ok finish before the combo is read.
        ToolsTestSupport.flush();

        SnmpTarget agent = (SnmpTarget) AddressComboRegistry.getAddressCombo().getItemAt(0);
        assertEquals("localhost:11161", agent.toString());
        assertEquals(3, agent.getVersion());
        assertEquals("md5des", agent.getUser());
        // After saving, the file is read back through a new BrowserConfig; the new agent is the
        // last one stored.
        MibBrowser.getConfig().save();
        SnmpTarget[] stored = new BrowserConfig(file.getPath()).getAgents();
        assertEquals("localhost:11161", stored[stored.length - 1].toString());
        assertEquals("md5des", stored[stored.length - 1].getUser());
    }

    @Test
    public void refusesEmptyAndUnknownAddresses() throws Exception
    {
        useConfig("");
        // With an empty address, no dialog opens and the error message appears directly.
        select(AddressComboRegistry.getAddressCombo(), "");
        click(button(MibBrowser.getFrame(), "Advanced..."));
        assertTrue(closeMessage(5000).indexOf("Address is empty") >= 0);

        // A name under the reserved .invalid domain does not resolve, so Ok is refused; the 10 s
        // wait allows for the lookup.
        AgentPropertiesDialog d = advanced("no-such-host.invalid");
        click(button(d, "Ok"));
        assertTrue(closeMessage(10000).indexOf("Address should be a IP address") >= 0);
        // The refused dialog is still open and is dismissed here.
        click(button(d, "Cancel"));
    }
}
