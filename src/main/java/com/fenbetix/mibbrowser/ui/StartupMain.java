/*
 * Extends EditableTable, but its main method does nothing.
 */
package com.fenbetix.mibbrowser.ui;

import com.valnedor.EditableTable;

public class StartupMain extends EditableTable{
	public static void main(String[] args) {
	}
}
