package com.fenbetix.mibbrowser.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import org.bounce.FormLayout;
import org.bounce.LinkButton;
import org.bounce.QPanel;

import com.valnedor.TitleLabel;

class AboutDialog extends JDialog
{
	public static final String VERSION = "4.1";
	public static final String BUILD_NUMBER = "2005";

	/**
	 * Fixed 400 by 220 pixel size; together with setResizable(false) the content must fit this
	 * box.
	 */
	private final static Dimension dialogSize = new Dimension(400, 220);
	LinkButton homepageLink = null;

	public AboutDialog(JFrame parent)
	{
		// false makes the dialog non-modal, so the parent window stays usable while it is open.
		super(parent, false);
		buildContent();
	}

	public AboutDialog(JDialog parent)
	{
		super(parent, false);
		buildContent();
	}

  private void buildContent() {
	setResizable(false);
	setSize(dialogSize);
	setTitle("About");

	QPanel centerPanel = new QPanel(new FormLayout(5, 3));
	centerPanel.setBorder(new CompoundBorder(new LineBorder(Color.darkGray),
			new EmptyBorder(5, 5, 5, 5)));
	centerPanel.setGradientBackground(true);

	// The leading slash resolves the image from the classpath root, so the picture must be
	// packaged there for the dialog to build.
	ImageIcon icon = new ImageIcon(getClass().getResource("/images/browser.png"));
	
	JPanel mainPanel = new JPanel(new BorderLayout());
	// Both strings form one HTML text, so the line breaks and the smaller italic subtitle are
	// rendered inside a single label.
	String label = "<html><body>Lumenware MIB Browser<br>" + "Personal Edition";
	String labelTxt = "<br><font size=\"-1\" color=\"blue\"><i>Powered by Lumenware SNMP API</i></font>";
	TitleLabel jlabel = new TitleLabel(label + labelTxt);
	jlabel.setAntiAlias(true);
	Font oldFont = jlabel.getFont();
	// Keeps the label's font family but makes it bold and 8 points larger than its default size.
	jlabel.setFont(new Font(oldFont.getFontName(), Font.BOLD, oldFont.getSize()+8));	
	// Created with empty text, so it adds no visible words between the title and the version line.
	TitleLabel message = new TitleLabel("");
	TitleLabel versionLabel = new TitleLabel("Version: " + VERSION + "  (Build " + BUILD_NUMBER + ")");
    message.setAntiAlias(true);
	versionLabel.setAntiAlias(true);
    homepageLink = new LinkButton("http://www.lumenware.example");
    homepageLink.setHorizontalAlignment(SwingConstants.CENTER);
    homepageLink.setForeground(Color.blue);
    // The listener is handed this dialog as its owner.
    homepageLink.addActionListener(new OpenUrlListener(this));
	String vendor = "Copyright(c) 2002-2006 Lumenware, Inc. All rights reserved. ";
	TitleLabel copyright = new TitleLabel(vendor);
	copyright.setAntiAlias(true);
    copyright.setHorizontalAlignment(SwingConstants.CENTER);
    TitleLabel logoLabel = new TitleLabel(icon);
    logoLabel.setBorder(new EmptyBorder(0, 10, 0, 10));
	Box labelBox = Box.createVerticalBox();
	labelBox.add(jlabel);
	labelBox.add(message);
	labelBox.add(versionLabel);
    JPanel labelPanel = new JPanel(new BorderLayout());
    // Not painting a background lets the centre panel's gradient show behind the labels and logo.
    labelPanel.setOpaque(false); // make it ghosted
    labelPanel.add(labelBox, BorderLayout.CENTER);
    labelPanel.add(logoLabel, BorderLayout.EAST);
	labelPanel.setBorder(new EmptyBorder(5, 5, 10, 5));
	
	
	JButton okBtn = new JButton("OK");
	// The close listener gets the dialog so it can hide it through closeDialog.
	okBtn.addActionListener(new CloseAboutListener(this));
	
	JPanel buttonPanel = null;
	
	mainPanel.setBorder(new EmptyBorder(2, 2, 2, 2));
	copyright.setBorder(new EmptyBorder(10, 0, 0, 0));
	
	buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
	buttonPanel.setBorder(new EmptyBorder(5, 0, 3, 0));
	buttonPanel.add(okBtn);
	
	centerPanel.add(labelPanel, FormLayout.FULL_FILL);
    centerPanel.add(homepageLink, FormLayout.FULL_FILL);
	 centerPanel.add(copyright, FormLayout.FULL_FILL);
	
	mainPanel.add(centerPanel, BorderLayout.CENTER);
	mainPanel.add(buttonPanel, BorderLayout.SOUTH);
	setContentPane(mainPanel);
	
	// Makes Enter activate OK while the dialog has focus.
	getRootPane().setDefaultButton(okBtn);
	// Hiding keeps the built content for the next time the dialog is shown.
	setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
	
  }
  
  private void hideDialog(){
	setVisible(false);
  }

  /**
   * Static entry point for package code, which cannot call the private hideDialog directly.
   */
  static void closeDialog(AboutDialog dialog) {
	dialog.hideDialog();
  }

}
