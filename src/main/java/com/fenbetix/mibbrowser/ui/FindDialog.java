package com.fenbetix.mibbrowser.ui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import com.fenbetix.util.AppSettings;

/**
 * The Find dialog of the MIB tree: finds, under the node it was opened on, the next node whose
 * name contains the text typed. Each Find goes on after the node found last; when nothing more
 * matches, a message takes the place of the dialog's content until OK brings the form back.
 */
class FindDialog extends JDialog
{
	Container mainPanel;
	JButton defaultButton;

	private DefaultMutableTreeNode startNode;
	private TreeNode lastFound;
	private JTextField findField = new JTextField(20);
	private JCheckBox matchCase = new JCheckBox(AppSettings.getString("Match case"));

	public FindDialog(Frame owner, boolean modal, DefaultMutableTreeNode start)
	{
		super(owner, AppSettings.getString("Find"), modal);
		this.startNode = start;

		JPanel form = new JPanel(new BorderLayout(5, 5));
		form.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
		JPanel line = new JPanel(new BorderLayout(5, 5));
		line.add(new JLabel(AppSettings.getString("Find what:")), BorderLayout.WEST);
		line.add(findField, BorderLayout.CENTER);
		form.add(line, BorderLayout.NORTH);
		form.add(matchCase, BorderLayout.CENTER);
		form.add(new JLabel(AppSettings.getString("In: ") + start), BorderLayout.SOUTH);

		defaultButton = new JButton(AppSettings.getString("Find"));
		defaultButton.addActionListener(new FindDialogAction(this));
		JButton closeButton = new JButton(AppSettings.getString("Close"));
		closeButton.addActionListener(new CloseDialogListener(this));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(defaultButton);
		buttons.add(closeButton);

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(form, BorderLayout.CENTER);
		panel.add(buttons, BorderLayout.SOUTH);
		mainPanel = panel;
		setContentPane(mainPanel);
		getRootPane().setDefaultButton(defaultButton);
		setSize(getDialogSize());
	}

	static Dimension getDialogSize()
	{
		return new Dimension(380, 160);
	}

	static void performFind(FindDialog dialog)
	{
		String typed = dialog.findField.getText().trim();
		if (typed.length() == 0)
			return;
		boolean caseSensitive = dialog.matchCase.isSelected();
		String text = caseSensitive ? typed : typed.toLowerCase();

		TreeNode found = findNext(dialog.startNode, text, caseSensitive, dialog.lastFound);
		dialog.lastFound = found;
		if (found != null)
		{
			JTree tree = MibBrowserFrame.getTree();
			TreePath path = new TreePath(((DefaultMutableTreeNode) found).getPath());
			tree.setSelectionPath(path);
			tree.scrollPathToVisible(path);
			return;
		}
		showNotFound(dialog, typed);
	}

	/**
	 * Depth first, in tree order, below start (start itself included). Only nodes after last
	 * count, so a repeated Find moves on.
	 */
	private static TreeNode findNext(DefaultMutableTreeNode start, String text, boolean caseSensitive, TreeNode last)
	{
		boolean passedLast = last == null;
		for (Enumeration e = start.preorderEnumeration(); e.hasMoreElements();)
		{
			TreeNode node = (TreeNode) e.nextElement();
			if (!passedLast)
			{
				passedLast = node == last;
				continue;
			}
			String name = String.valueOf(node);
			if (!caseSensitive)
				name = name.toLowerCase();
			if (name.indexOf(text) >= 0)
				return node;
		}
		return null;
	}

	/**
	 * The next Find after this message starts again from the top of the subtree.
	 */
	private static void showNotFound(FindDialog dialog, String text)
	{
		JPanel message = new JPanel(new BorderLayout());
		message.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
		message.add(new JLabel(AppSettings.getString("Cannot find") + " \"" + text + "\"."), BorderLayout.CENTER);
		JButton okButton = new JButton(AppSettings.getString("OK"));
		okButton.addActionListener(new RestoreContentPaneListener(dialog));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(okButton);
		message.add(buttons, BorderLayout.SOUTH);
		dialog.setContentPane(message);
		dialog.getRootPane().setDefaultButton(okButton);
		dialog.validate();
		dialog.repaint();
	}
}
