/*
 * Tracks MIB column nodes picked one by one, keeping their raw names only while each pick's
 * grandparent is the same table node. A pick from another table clears the list, reselects that
 * path and warns. A pick whose grandparent is not a table clears the list and reselects its path.
 * All state is static and shared by every caller.
 */
package com.fenbetix.mibbrowser.ui;

import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;

import com.fenbetix.util.MibItem;
import com.fenbetix.util.MibNode;
import com.fenbetix.util.MibTree;

public class ColumnSelection {
	static Vector columnNames = new Vector();
	/**
	 * Holds the table of the first column collected; cleanColumnNames resets it to null, so the
	 * next table pick starts a new list.
	 */
	static MibNode table = null;

	public static void updateColumnNames(MibNode node, TreePath path) {
		MibItem parent = node.getParent();

		if (parent == null) {
			return;
		}		
		parent = parent.getParent();
		if (parent == null) {
			return;
		}
		MibNode ptable = (MibNode)parent;	
		
		// A node without a parent or grandparent returns above and leaves the list unchanged.
		if(ptable.isTableNode()){
			if (table == null) {
				table = ptable;
			}
			if (ptable.compareTo(table) == 0) {
				columnNames.add(node.getRawName());
				return;
			} else {
				cleanColumnNames();
				selectPath(path);
				JOptionPane.showMessageDialog(null,
						"Please select the columns in the same table.");
				return;
			}
		}else{
			cleanColumnNames();
		}
		
		selectPath(path);
	}

	public static Vector getColumnNames() {
		return columnNames;
	}

	private static void selectPath(TreePath path) {
		MibTree tree = MibBrowserFrame.getTree();
		if (tree == null) {
			return;
		}		
		tree.clearSelection();
		tree.setSelectionPath(path);
	}

	public static void cleanColumnNames(){
		if (table != null) {
			table = null; 
		}
		if(columnNames.size() > 0){
			columnNames.clear();
		}
	}
}
