/*
 * Table cell editor that edits through a combo box of the given choices and holds a reference to
 * its options dialog.
 */
package com.fenbetix.mibbrowser.ui;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;

class OwnerCellEditor extends DefaultCellEditor {
    private final OptionsDialog owner;

    public OwnerCellEditor(OptionsDialog dialog, String[] items) {
        super(new JComboBox(items));
        owner = dialog;
    }
}
