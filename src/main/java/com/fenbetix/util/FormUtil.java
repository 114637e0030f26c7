/*
 * Puts 10-pixel rigid areas into a JGoodies Forms panel: in row 1 under each listed column, and in
 * column 1 beside each listed row.
 */
package com.fenbetix.util;

import com.jgoodies.forms.layout.CellConstraints;

import java.awt.Container;
import java.awt.Dimension;

import javax.swing.Box;

public class FormUtil {	
	public static void addFillComponents(Container panel, int[] cols, int[] rows) {	

		Dimension filler = new Dimension(10,10);
		
		boolean topLeft = false;

		CellConstraints cc = new CellConstraints();

		// Cell (1,1) is filled here only when both lists start with 1; e.g. cols {1,3} and rows
		// {1,5} give fillers at (1,1), (3,1) and (1,5).
		if (cols.length > 0 && rows.length > 0 && cols[0] == 1 && rows[0] == 1) {
			panel.add(Box.createRigidArea(filler), cc.xy(1, 1));
			topLeft = true;
		}

		// the top-left cell is skipped once it has been filled above
		for(int c = 0 ; c < cols.length; c++){
			if (cols[c] != 1 || !topLeft) { 
				panel.add(Box.createRigidArea(filler), cc.xy(cols[c], 1));
			}
		}
		for(int r = 0 ; r < rows.length; r++){
			if (rows[r] != 1 || !topLeft) {
				panel.add(Box.createRigidArea(filler), cc.xy(1, rows[r]));
			}
		}
	}
}
