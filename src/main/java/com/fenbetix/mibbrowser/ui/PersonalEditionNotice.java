/*
 * Thread that shows a "not available in personal edition" information dialog. With MibBrowser.flag
 * 0, exactly one dialog is shown: over the given panel, or over the main frame when the panel is
 * null. source and combo are stored but not read.
 */
package com.fenbetix.mibbrowser.ui;

import com.fenbetix.util.AppSettings;
import com.fenbetix.util.EditableComboBox;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

class PersonalEditionNotice extends Thread {
  private EditableComboBox source;
  private JComboBox combo;
  private JPanel panel;

  public PersonalEditionNotice(EditableComboBox source, JComboBox combo) {
    this(source, combo, (JPanel)null);
  }

  public PersonalEditionNotice(EditableComboBox source, JComboBox combo, JPanel panel) {
    this.source = source;
    this.combo = combo;
    this.panel = panel;
  }

  public void run() {
    int flag = MibBrowser.flag;
    JPanel parent = this.panel;
    if (flag != 0 || parent == null) {
      String message = "This feature is not available in personal edition.";
      // Message type 1 is JOptionPane.INFORMATION_MESSAGE.
      JOptionPane.showMessageDialog(MibBrowser.getFrame(), message, AppSettings.getString("Info"), 1);
      if (flag == 0) {
        return;
      }

      parent = this.panel;
    }

    String message = "This feature is not available in personal edition.";
    JOptionPane.showMessageDialog(parent, message, AppSettings.getString("Info"), 1);
  }
}
