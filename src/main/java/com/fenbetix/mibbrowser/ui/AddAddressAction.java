package com.fenbetix.mibbrowser.ui;

import com.valnedor.UiUtils;
import com.fenbetix.util.AppSettings;
import com.fenbetix.util.ErrorLogger;
import com.fenbetix.util.SnmpTarget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;

/**
 * Opens the agent properties dialog for the address in the combo. The confirmed agent goes to the
 * top of the address combo and into the saved config.
 */
class AddAddressAction implements ActionListener {
  private JComboBox addressCombo = null;

  public AddAddressAction(JComboBox addressCombo) {
    this.addressCombo = addressCombo;
  }

  public void actionPerformed(ActionEvent event) {
    Object selected = this.addressCombo.getSelectedItem();
    SnmpTarget target;
    // true when the target was built from typed text and is not yet in the combo
    boolean isNew = false;
    if (selected instanceof SnmpTarget) {
      target = (SnmpTarget) selected;
    } else {
      // A selection that is not an SnmpTarget must be a String here, or null when nothing is set.
      String text = selected == null ? "" : (String) selected;
      int atIndex = text.indexOf("@");
      int colonIndex = text.indexOf(":");
      // "host@port" and "host:port" set a port, otherwise the default port is used. An @ or colon
      // at index 0 is not read as a separator.
      if (atIndex > 0 || colonIndex > 0) {
        String host = text;
        int port = AgentPropertyDefaults.getInstance().getPort();

        try {
          // "r1@1161" and "r1:1161" both give host r1 and port 1161. Text with two or more colons
          // keeps the whole text as host and the default port.
          if (atIndex > 0) {
            host = text.substring(0, atIndex);
            port = Integer.parseInt(text.substring(atIndex + 1));
          } else if (text.indexOf(":", colonIndex + 1) < 0) {
            // only a single colon is read as a host:port separator
            host = text.substring(0, colonIndex);
            port = Integer.parseInt(text.substring(colonIndex + 1));
          }
        } catch (NumberFormatException e) {
          ErrorLogger.error(e);
          JOptionPane.showMessageDialog(MibBrowser.getFrame(), "Invalid value.\nPort must be an Integer.", "Error", JOptionPane.ERROR_MESSAGE);
          return;
        }

        // Defaults are filled before setPort, so the parsed port overrides the default one.
        target = new SnmpTarget(host);
        target = AgentPropertyDefaults.getInstance().fillAgentPropWithDefault(target);
        target.setPort(port);
        // A global community, when set, replaces the default community.
        if (MibBrowser.getCommunity() != null) {
          target.setCommunity(MibBrowser.getCommunity());
        }
      } else {
        target = new SnmpTarget(text);
        target = AgentPropertyDefaults.getInstance().fillAgentPropWithDefault(target);
        if (MibBrowser.getCommunity() != null) {
          target.setCommunity(MibBrowser.getCommunity());
        }
      }

      isNew = true;
    }

    // A port changed in the dialog counts as a new agent, so the old combo entry is kept and a new
    // one is inserted.
    int oldPort = target.getPort();
    // An empty or whitespace-only host shows an error and refocuses the combo.
    if (target.getIpAddress() != null && target.getIpAddress().trim().length() >= 1) {
      AgentPropertiesDialog dialog = new AgentPropertiesDialog(MibBrowser.getFrame(), true, false, target);
      UiUtils.centerOnScreen(dialog);
      dialog.setVisible(true);
      if (!dialog.isOk()) {
        return;
      }

      target = dialog.getAgentProp();
      if (!dialog.isOk()) {
        return;
      }

      target = dialog.getAgentProp();
      if (oldPort != target.getPort()) {
        isNew = true;
      }

      if (!dialog.isChanged() && !isNew) {
        return;
      }

      // An edited existing agent is removed and re-inserted so it moves to index 0. removeItem
      // matches by equals on the edited target.
      if (!isNew) {
        AddressComboRegistry.getAddressCombo().removeItem(target);
      }

      AddressComboRegistry.getAddressCombo().insertItemAt(target, 0);
      AddressComboRegistry.getAddressCombo().setSelectedItem(target);
      AddressComboRegistry.getAddressCombo().updateUI();
      MibBrowser.getConfig().addAgent(target);
    } else {
      JOptionPane.showMessageDialog(MibBrowser.getFrame(), AppSettings.getString("Address is empty. Please input an IP address or host name."));
      this.addressCombo.requestFocus();
    }
  }
}
