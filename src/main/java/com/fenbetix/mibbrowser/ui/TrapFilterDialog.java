package com.fenbetix.mibbrowser.ui;

import com.valnedor.UiUtils;
import com.fenbetix.util.AppSettings;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

/**
 * This class is a dialog as the graphic user interface of trap filter
 * The dialog contains three parts.
 *
 * the first part is used to determine whether to filter by source
 * the second part is used to determine whether to filter by time
 * the last part is used to determine whether to filter by keyword of trap message
 */
public class TrapFilterDialog extends JDialog implements ActionListener
{

	/** time condition when there's no this condition */
	final public String TIME_CONDITION_ALL = AppSettings.getString("N/A");

	/** time condition when trap's time is on or before the filter time */
	final public String TIME_CONDITION_ONORBEFORE = AppSettings.getString("on or before(<=)");

	/** time condition when trap's time is equal to the filter time */
	final public String TIME_CONDITION_ON = AppSettings.getString("on (==)");

	/** time condition when trap's time is not equal to the filter time */
	final public String TIME_CONDITION_NOTON = AppSettings.getString("not on (!=)");

	/** time condition when trap's time is not before the filter time */
	final public String TIME_CONDITION_ONORAFTER = AppSettings.getString("on or after (>=)");

	/** time condition when trap's time is after the filter time */
	final public String TIME_CONDITION_AFTER = AppSettings.getString("after (>)");

	/** time condition when trap's time is before the filter time */
	final public String TIME_CONDITION_BEFORE = AppSettings.getString("before (<)");

	private JButton addButton;
	private JButton clearButton;
	private JButton deleteButton;
	private JButton modifyButton;
	private JButton okButton;
	private JButton cancelButton;

	/**
	 * The items are the TIME_CONDITION_* strings, and index 0 must stay TIME_CONDITION_ALL because
	 * clearFilter resets by index. getTimeCondition hands out the selected string, so callers
	 * compare against these localized values.
	 */
	private JComboBox timeConditionCombo = new JComboBox(new String[]{TIME_CONDITION_ALL,
			TIME_CONDITION_ONORBEFORE, TIME_CONDITION_ON,
			TIME_CONDITION_NOTON, TIME_CONDITION_ONORAFTER,
			TIME_CONDITION_AFTER, TIME_CONDITION_BEFORE});

	private JTextField dateTextField;
	private JTextField keywordTextField;

	// define a list to contain all sources
	private JList sourceJList;

	// define the ListModel of 'sourceJList'
	private DefaultComboBoxModel sourceListModel;
	/**
	 * Told through showFilterResult after OK has copied the widget values into the fields below.
	 */
	private BrowserMenus owner;

	/**
	 * Set to the current time in buildPanel, so it is non-null once the constructor has run.
	 * getDateTimeInLong depends on that.
	 */
	private Date date;
	/**
	 * The committed source list. The JList model holds edits until OK copies them here.
	 */
	private ArrayList sources = new ArrayList(); // used to save sources
	private String keywordInMessage;
	private String timeCondition = TIME_CONDITION_ALL;

	/**
	 * Constructor
	 *
	 * @param owner owner of this dialog
	 */
	public TrapFilterDialog(BrowserMenus owner)
	{
		super(MibBrowser.getFrame(), true);
		this.owner = owner;

		this.setTitle(AppSettings.getString("Trap Filter. All traps that don't meet the conditions won't show up."));
		// buildPanel creates modifyButton, so it must run before the line that disables it.
		// timeConditionCombo already exists because field initializers run first.
		getContentPane().add(buildPanel(), BorderLayout.CENTER);
		this.setVisible(false);
		this.setSize(600, 400);

		timeConditionCombo.addItemListener(new ToggleEnableListener(this));
		// Starts disabled, the same state clearFilter leaves it in with the condition reset to
		// TIME_CONDITION_ALL.
		modifyButton.setEnabled(false);
	}

	/**
	 * Handles only Modify, OK and Cancel. Add, Delete and Clear have their own listeners in
	 * buildSourcePane.
	 */
	public void actionPerformed(ActionEvent event)
	{
		if (event.getSource().equals(modifyButton))
		{
			CalendarDialog dlg = new CalendarDialog(this, true);
			UiUtils.centerOnFrame(MibBrowser.getFrame(), dlg);
			dlg.setVisible(true);

			// The date is taken only when the calendar dialog was confirmed. Otherwise the
			// previous date and text stay.
			if (dlg.isConfirmed())
			{
				Date date = dlg.getDate();

				// A null date is reported, and the earlier date is kept unchanged.
				if (date == null)
				{
					JOptionPane.showMessageDialog(this,
							AppSettings.getString("Invalid Time"),
							AppSettings.getString("Error Information"),
							JOptionPane.ERROR_MESSAGE);
					return;
				}

				dateTextField.setText(new SimpleDateFormat().format(date));

				this.date = dlg.getDate();
			}

		}

		// OK commits the edited widgets into the fields before hiding. Cancel only hides, and the
		// widgets keep their edits until showFilterFrame reloads them.
		if (event.getSource().equals(okButton))
		{
			applyFilter();

			setVisible(false);
		}

		if (event.getSource().equals(cancelButton))
		{
			setVisible(false);
		}
	}

	private JPanel buildPanel()
	{
		// 11 columns and 24 rows. Column 7 absorbs extra width and column 8 is fixed at 74 pixels
		// for the OK button.
		FormLayout layout = new FormLayout(
				"FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:GROW(1.0),FILL:74PX:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE",
				"CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");
		PanelBuilder builder = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();
		builder.addSeparator(AppSettings.getString("  By Source"), cc.xywh(1, 1, 11, 1));

		addButton = new JButton(AppSettings.getString("Add"));
		builder.add(addButton, cc.xy(10, 3));

		deleteButton = new JButton(AppSettings.getString("Delete"));
		builder.add(deleteButton, cc.xy(10, 5));

		clearButton = new JButton(AppSettings.getString("Clear"));
		builder.add(clearButton, cc.xy(10, 7));

		JScrollPane sp = buildSourcePane();
		// The list spans columns 2-8 and rows 3-9, beside the Add, Delete and Clear buttons in
		// column 10.
		builder.add(sp, cc.xywh(2, 3, 7, 7));

		builder.addSeparator(AppSettings.getString("  By Time"), cc.xywh(1, 11, 11, 1));
		builder.add(timeConditionCombo, cc.xywh(2, 13, 7, 1));

		dateTextField = new JTextField();
		dateTextField.setEditable(false);
		builder.add(dateTextField, cc.xywh(2, 15, 7, 1));

		// On the first build the date is still null, and defaulting to now keeps getDateTimeInLong
		// from failing.
		if (date == null)
			date = Calendar.getInstance().getTime();

		// The default SimpleDateFormat pattern is for display only; the Date field keeps the
		// value.
		dateTextField.setText(new SimpleDateFormat().format(date));

		modifyButton = new JButton(AppSettings.getString("Modify"));
		builder.add(modifyButton, cc.xy(10, 15));
		modifyButton.addActionListener(this);

		builder.addSeparator(AppSettings.getString("  By Keyword in Message"), cc.xywh(1, 17, 11, 1));

		keywordTextField = new JTextField();
		builder.add(keywordTextField, cc.xywh(2, 19, 7, 1));

		okButton = new JButton(AppSettings.getString("OK"));
		builder.add(okButton, cc.xy(8, 23));
		okButton.addActionListener(this);

		// Pressing Enter anywhere in the dialog triggers OK.
		this.getRootPane().setDefaultButton(okButton);

		cancelButton = new JButton(AppSettings.getString("Cancel"));
		builder.add(cancelButton, cc.xy(6, 23));
		cancelButton.addActionListener(this);

		// One 10x10 spacer in row 1 of every column and in column 1 of every row, so empty tracks
		// still keep a 10-pixel gap.
		addSpacers(builder.getPanel(), new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11}, new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12,
				13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24});

		return builder.getPanel();
	}

	/**
	 * Fills row 1 of each listed column and column 1 of each listed row. Cell (1,1) gets a single
	 * spacer when both lists start with 1.
	 */
	private void addSpacers(Container c, int[] xs, int[] ys)
	{
		Dimension d = new Dimension(10, 10);
		boolean ignoreTopLeft = false;
		CellConstraints cc = new CellConstraints();
		if (xs.length > 0 && ys.length > 0 && xs[0] == 1 && ys[0] == 1)
		{
			c.add(Box.createRigidArea(d), cc.xy(1, 1));
			ignoreTopLeft = true;
		}
		for (int i = 0; i < xs.length; i++)
		{
			if (xs[i] == 1 && ignoreTopLeft)
				continue;
			c.add(Box.createRigidArea(d), cc.xy(xs[i], 1));
		}
		for (int i = 0; i < ys.length; i++)
		{
			if (ys[i] == 1 && ignoreTopLeft)
				continue;
			c.add(Box.createRigidArea(d), cc.xy(1, ys[i]));
		}
	}

	private JScrollPane buildSourcePane()
	{
		sourceListModel = new DefaultComboBoxModel();
		sourceJList = new JList(sourceListModel);
		sourceJList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		sourceJList.setVisibleRowCount(5);

		JScrollPane sp = new JScrollPane(sourceJList);

		// The three buttons must already exist here. buildPanel creates them before calling this
		// method.
		addButton.addActionListener(new SourceIpAddAction(this));

		deleteButton.addActionListener(new RemoveSelectedAction(this));

		clearButton.addActionListener(new RemoveAllAction(this));

		return sp;
	}

	// save the content from sourceJList to sources
	private void saveSourceList()
	{
		// Replaces the committed list with the model's contents. The cast requires every model
		// element to be a String.
		if (!sources.isEmpty())
			sources.clear();

		for (int i = 0; i < sourceListModel.getSize(); i++)
		{
			sources.add((String) sourceListModel.getElementAt(i));
		}

	}

	private void readKeyword()
	{
		this.keywordInMessage = keywordTextField.getText();
	}

	private void readTimeCondition()
	{
		this.timeCondition = (String) timeConditionCombo.getSelectedItem();
	}

	/**
	 * Clear filter conditions to trap filter
	 */
	public void clearFilter()
	{
		this.sources.clear();
		date = Calendar.getInstance().getTime();
		this.keywordInMessage = "";
		// Index 0 is TIME_CONDITION_ALL, the first combo item.
		this.timeConditionCombo.setSelectedIndex(0);
		this.timeCondition = TIME_CONDITION_ALL;
		this.modifyButton.setEnabled(false);
		// Null only before buildPanel has built the list model.
		if (sourceListModel == null)
			return;

		sourceListModel.removeAllElements();

	}

	private void applyFilter()
	{
		// The widgets are read into the fields first, so the owner sees the new values through the
		// getters.
		saveSourceList();
		readKeyword();
		readTimeCondition();
		this.owner.showFilterResult();
	}

	/**
	 * @return list of sources
	 */
	public ArrayList getSourceList()
	{
		// Returns the live list, not a copy, and saveSourceList clears and refills it on every OK.
		return this.sources;
	}

	/**
	 * @return keyword of trap message
	 */
	public String getKeywordInMessage()
	{
		return this.keywordInMessage;
	}

	/**
	 * @return the long representation of time
	 */
	public long getDateTimeInLong()
	{
		// Milliseconds since the epoch.
		return date.getTime();
	}

	/**
	 * @return condition of time like on or before(<=)
	 */
	public String getTimeCondition()
	{
		return this.timeCondition;
	}

	/**
	 * show filter setting dialog
	 */
	public void showFilterFrame()
	{
		// Refills the widgets from the committed values and discards unsaved edits. It does not
		// make the dialog visible.
		sourceListModel.removeAllElements();
		for (int i = 0; i < sources.size(); i++)
		{
			Object source = sources.get(i);
			sourceListModel.addElement(source);
		}

		dateTextField.setText(new SimpleDateFormat().format(date));
		keywordTextField.setText(keywordInMessage);
		// Selection matches by equals against the localized condition strings.
		timeConditionCombo.setSelectedItem(timeCondition);
	}

	/**
	 * Package-level accessors for the listener and action classes that work on this dialog.
	 */
	static JComboBox getTimeConditionCombo(TrapFilterDialog dialog)
	{
		return dialog.timeConditionCombo;
	}

	static JButton getModifyButton(TrapFilterDialog dialog)
	{
		return dialog.modifyButton;
	}

	static DefaultComboBoxModel getSourceListModel(TrapFilterDialog dialog)
	{
		return dialog.sourceListModel;
	}

	static JList getSourceJList(TrapFilterDialog dialog)
	{
		return dialog.sourceJList;
	}

}
