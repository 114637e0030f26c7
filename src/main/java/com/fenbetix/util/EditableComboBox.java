package com.fenbetix.util;

import javax.swing.JComboBox;

/**
 * A combo box whose text can be typed in, such as the agent address and OID combos of the
 * toolbar.
 */
public class EditableComboBox extends JComboBox
{
	public EditableComboBox()
	{
		setEditable(true);
	}
}
