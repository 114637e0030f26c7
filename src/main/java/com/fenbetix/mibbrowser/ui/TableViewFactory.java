/*
 * Creates a table view panel for a label and a column list, given the owning frame.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.Frame;
import java.util.Vector;

import javax.swing.JPanel;

public interface TableViewFactory
{
    public JPanel createTableView(final String label, final Vector columns,
                                              final Frame frame);
}
