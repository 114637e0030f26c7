/*
 * Handles an action by adding its OID to the shared OID combo box and selecting it there. It then
 * starts a PersonalEditionNotice with both shared combo boxes and the target table panel.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddOidListener implements ActionListener {
  private final String oid;

  private final SnmpTablePanel target;

  AddOidListener(SnmpTablePanel to, String oid) {
    this.target = to;
    this.oid = oid;
  }

  public void actionPerformed(ActionEvent ev) {
    // A null OID leaves the combo boxes unchanged and starts nothing.
    if (oid != null) {
      AddressComboRegistry.getOIDCombo().addItem(oid);
      AddressComboRegistry.getOIDCombo().setSelectedItem(oid);
      new PersonalEditionNotice(AddressComboRegistry.getAddressCombo(), AddressComboRegistry.getOIDCombo(), target).start();
    }
  }
}
