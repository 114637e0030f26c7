/*
 * A Swing panel that polls SNMP values for one OID and plots them over time, with a toolbar, an
 * interval editor and a statistics table under the chart. Either constructor checks the OID,
 * builds the buttons and a MibChartPanel, then calls init, which builds the table from the chart's
 * connector, starts a PollingThread over the chart, lays out the parts and pushes the interval and
 * time-axis settings. The panel is the ActionListener of every toolbar button except the rate
 * toggle, and of the Apply button and interval field; actionPerformed dispatches on the event
 * source. The poller is reachable from helper listeners through the static accessors, and
 * endAllSessions stops it.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.text.InternationalFormatter;

import org.jfree.chart.ChartUtilities;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.general.SeriesChangeEvent;
import org.jfree.data.time.TimeSeries;

import com.valnedor.ActionButton;
import com.valnedor.ToggleBorderButton;
import com.fenbetix.monitor.chart.MonitorSession;
import com.fenbetix.snmp.SnmpException;
import com.fenbetix.snmp.Oid;
import com.fenbetix.util.AppSettings;
import com.fenbetix.util.TabCloseListener;
import com.fenbetix.util.EditableComboBox;
import com.fenbetix.util.MibNode;
import com.fenbetix.util.MibTables;
import com.fenbetix.util.SnmpTarget;

public class GraphPanel extends JPanel implements ActionListener, MonitorSession {
	/**
	 * Formatter for the interval field built on the locale's integer format; applyInterval reads
	 * the field's value back as a Number of seconds.
	 */
	private final InternationalFormatter intervalFormatter = new DigitsOnlyFormatter(this, NumberFormat.getIntegerInstance());
	private JToolBar toolBar = null;
	private ActionButton exportButton = null;
	private ActionButton restartButton = null;
	private ActionButton pauseButton = null;
	private ToggleBorderButton switchButton = null;
	private ToggleBorderButton traceButton = null;
	private ToggleBorderButton gridButton = null;
	private ActionButton saveButton = null;
	private ActionButton printButton = null;
	private MibChartPanel chartPane = null;
	private JLabel intervalLabel = new JLabel(AppSettings.getString("Interval: "));
	private JFormattedTextField intervalField = new JFormattedTextField(intervalFormatter);
	private JLabel secondLabel = new JLabel(AppSettings.getString("second"));
	private JButton applyButton = new JButton(AppSettings.getString("Apply"));

	/**
	 * Flipped by togglePause, which uses it to choose between pausing and resuming the poller and
	 * which icon and tooltip to show; it is package-visible.
	 */
	boolean paused = false;

	private StatisticsTableModel tableModel = null;
	private JTable table = null;
	private PollingThread poller;

	/**
	 * Passed to MibChartPanel only by the target constructor; the combo constructor leaves it
	 * false.
	 */
	private boolean enabled = false;

	public GraphPanel(SnmpTarget target, String oid, boolean enabled) throws NumberFormatException, SnmpException, Exception {
		// Runs before anything is built, so an OID whose MIB node has no syntax fails before a
		// chart or polling thread exists.
		validateOid(oid);

		// Must be set before createChartPane, which hands it to MibChartPanel.
		this.enabled = enabled;

		// Default poll interval in seconds; init's applyInterval turns this 5 into 5000 ms for the
		// poller.
		intervalField.setValue(new Integer(5));
		intervalField.setColumns(4);

		createButtons();
		createChartPane(target, oid);

		init(target);
	}

	public GraphPanel(EditableComboBox addressCombo, JComboBox oidCombo) throws NumberFormatException, SnmpException, Exception {
		// The OID comes from the combo's current selection, as text.
		validateOid(oidCombo.getSelectedItem().toString());

		intervalField.setValue(new Integer(5));
		intervalField.setColumns(4);

		createButtons();
		createChartPane(addressCombo, oidCombo);

		// The address combo's selection is shown in the IP label; createIpLabel prints it when it
		// is a String or an SnmpTarget.
		init(addressCombo.getSelectedItem());
	}

	public StatisticsTableModel getTableModel() {
		return tableModel;
	}

	/**
	 * Looks the OID up as a string in MibTables, then by Oid through searchOther; an OID known to
	 * neither is accepted without error, while a found node with no syntax throws.
	 */
	void validateOid(String oid) {
		MibNode mibNode = MibTables.get(oid);
		if (mibNode == null) {
			mibNode = MibTables.searchOther(new Oid(oid));
			if (mibNode == null) {
				return;
			}
		}
		if (mibNode.getSyntax() == null) {
			throw new RuntimeException("Can't plot graph for this OID.");
		}
	}

	private void init(Object obj) {
		// Must follow createChartPane, because createTable reads the connector and dataset from
		// chartPane.
		createTable();
		startPoller();

		buildLayout(obj);

		// Both need the poller and chart to exist already; since createButtons leaves the switch
		// button unset, the first updateTimeAxis sets a fixed auto range of 0.
		applyInterval();
		updateTimeAxis();
	}

	private void createButtons() {
		exportButton = new ActionButton(AppSettings.getImage("export.gif"));
		pauseButton = new ActionButton(AppSettings.getImage("pause.gif"));
		restartButton = new ActionButton(AppSettings.getImage("restart.gif"));
		switchButton = new ToggleBorderButton(null, AppSettings.getImage("switch.gif"));
		saveButton = new ActionButton(AppSettings.getImage("save.gif"));
		printButton = new ActionButton(AppSettings.getImage("print.gif"));
		traceButton = new ToggleBorderButton(null, AppSettings.getImage("trace.gif"));
		gridButton = new ToggleBorderButton(null, AppSettings.getImage("grid.gif"), true);

		exportButton.addActionListener(this);
		pauseButton.addActionListener(this);
		restartButton.addActionListener(this);
		switchButton.addActionListener(this);
		saveButton.addActionListener(this);
		printButton.addActionListener(this);
		traceButton.addActionListener(this);
		gridButton.addActionListener(this);

		toolBar = new JToolBar();
		toolBar.setFloatable(false);

		toolBar.add(exportButton);
		toolBar.add(saveButton);
		toolBar.add(printButton);
		toolBar.addSeparator();

		toolBar.add(restartButton);
		toolBar.add(pauseButton);
		toolBar.add(switchButton);
		toolBar.add(traceButton);
		toolBar.add(gridButton);

		// The rate toggle is not wired to this panel's actionPerformed; its clicks go to the
		// RateToggleAction built for this panel.
		ToggleBorderButton rateButton = createRateButton();
		toolBar.add(rateButton);

		exportButton.setToolTipText(AppSettings.getString("Export to CSV file"));
		pauseButton.setToolTipText(AppSettings.getString("Pause"));
		restartButton.setToolTipText(AppSettings.getString("Restart"));
		switchButton.setToolTipText(AppSettings.getString("Switch between whole and part"));
		saveButton.setToolTipText(AppSettings.getString("Save chart as png file"));
		printButton.setToolTipText(AppSettings.getString("Print the chart"));
		traceButton.setToolTipText(AppSettings.getString("Display the trace or not"));
		gridButton.setToolTipText(AppSettings.getString("Display the grid or not"));
		rateButton.setToolTipText(AppSettings.getString("grahpRate", "Rate or delta value. Value = (Data2 - Data1) / (Time2 - Time1)"));

		// switchButton unset makes the first updateTimeAxis use a fixed auto range of 0;
		// gridButton's state is what toggleGrid reads to choose grid visibility.
		switchButton.setState(false);
		gridButton.setState(false);
	}

	private ToggleBorderButton createRateButton() {
		ToggleBorderButton rateButton = new ToggleBorderButton(null, AppSettings.getImage("rate.gif"));
		rateButton.setAction(new RateToggleAction(this, rateButton));
		// setAction takes the icon from the action, which has none, so it is set again.
		rateButton.setIcon(AppSettings.getImage("rate.gif"));

		return rateButton;
	}

	private void createChartPane(EditableComboBox addressCombo, JComboBox oidCombo) throws NumberFormatException, SnmpException, Exception {
		chartPane = new MibChartPanel(addressCombo, oidCombo);

		// Same width as the table viewport set in createTable, so chart and table line up at 500
		// pixels.
		chartPane.setPreferredSize(new Dimension(500, 270));
	}

	private void createChartPane(SnmpTarget target, String oid) throws NumberFormatException, SnmpException, Exception {
		chartPane = new MibChartPanel(target, oid, enabled);

		chartPane.setPreferredSize(new Dimension(500, 270));
	}

	private void startPoller() {
		// The poller gets both this panel and the chart it feeds; setInterval, pause, go and end
		// are called on it later.
		poller = new PollingThread(this, chartPane);
		poller.start();
	}

	public MibConnector getConnector() {
		// Null only while chartPane has not been created; both constructors create it before init.
		if (chartPane == null) {
			return null;
		}
		return chartPane.getConnector();
	}

	private void createTable() {
		// Depends on getConnector returning a connector, which holds only after createChartPane
		// has run.
		tableModel = new StatisticsTableModel(getConnector().getNames(), chartPane);
		table = new JTable(tableModel);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getColumnModel().getColumn(0).setPreferredWidth(40);

		// The viewport grows 16 pixels per series up to three rows: 1 series gives height 16, 2
		// give 32, and 3 or more, or 0, fall to the default 48.
		int seriesCount = chartPane.getDataset().getSeriesCount();
		switch (seriesCount) {
			case 1:
				table.setPreferredScrollableViewportSize(new Dimension(500, 16));
				break;

			case 2:
				table.setPreferredScrollableViewportSize(new Dimension(500, 32));
				break;

			default:
				table.setPreferredScrollableViewportSize(new Dimension(500, 48));
				break;
		}

		table.getTableHeader().setDefaultRenderer(new HeaderRenderer());
	}

	/**
	 * The toolbar goes north, the chart with the interval row below it in the center, and the
	 * scrolled table south.
	 */
	private void buildLayout(Object obj) {
		this.setLayout(new BorderLayout());
		this.add(toolBar, BorderLayout.NORTH);
		JPanel chartPanel = new JPanel(new BorderLayout());
		JPanel intervalPanel = new JPanel(new FlowLayout());
		intervalPanel.add(createIpLabel(obj));
		intervalPanel.add(intervalLabel);
		intervalPanel.add(intervalField);
		intervalPanel.add(secondLabel);
		intervalPanel.add(applyButton);

		chartPanel.add(chartPane, BorderLayout.CENTER);
		chartPanel.add(intervalPanel, BorderLayout.SOUTH);

		this.add(chartPanel, BorderLayout.CENTER);
		this.add(new JScrollPane(table), BorderLayout.SOUTH);

		applyButton.addActionListener(this);
		// Pressing Enter in the field fires an action event, so it applies the interval just as
		// the Apply button does.
		intervalField.addActionListener(this);
	}

	private JPanel createIpLabel(Object obj) {
		JPanel panel = new JPanel(new BorderLayout());

		// Any other type, or null, leaves ip null, and the concatenation below prints it as
		// "null".
		String ip = null;
		if (obj instanceof String)
			ip = String.valueOf(obj);
		if (obj instanceof SnmpTarget)
			ip = ((SnmpTarget) obj).getIpAddress();

		panel.add(new JLabel("IP: " + ip + "." + "  "), BorderLayout.EAST);

		return panel;
	}

	public void actionPerformed(ActionEvent e) {
		// Sources are matched by identity; the Apply button and the interval field both lead to
		// applyInterval.
		if (e.getSource() == pauseButton)
			togglePause();

		else if (e.getSource() == restartButton)
			clearSamples();

		else if (e.getSource() == exportButton)
			exportCsv();

		else if (e.getSource() == switchButton)
			updateTimeAxis();

		else if (e.getSource() == saveButton)
			saveChartPng();

		else if (e.getSource() == printButton)
			printChart();

		else if (e.getSource() == traceButton)
			toggleTrace();

		else if (e.getSource() == gridButton)
			toggleGrid();

		else if (e.getSource() == applyButton)
			applyInterval();

		else if (e.getSource() == intervalField)
			applyInterval();
	}

	private void exportCsv() {
		CsvChooserFileFilter filter = new CsvChooserFileFilter(this);

		JFileChooser chooser = new JFileChooser();
		// Preselects the name "*.CSV" in the save dialog.
		chooser.setSelectedFile(new File("*.CSV"));
		chooser.setFileFilter(filter);

		int result = chooser.showSaveDialog(this);

		if (result == JFileChooser.APPROVE_OPTION) {
			FileWriter fileWriter = null;
			try {
				String filename = chooser.getSelectedFile().getPath();
				fileWriter = new FileWriter(filename);

				List list = chartPane.getDataset().getSeries();

				int length = list.size();

				// The dataset's series list is copied into an array so each row can index series
				// by position.
				TimeSeries[] series = new TimeSeries[length];

				for (int k = 0; k < length; k++) {
					series[k] = (TimeSeries) list.get(k);
				}

				// With two series keyed A and B the header is "Date/Time,A,B"; each row is then
				// the first series' period start in MM/dd/yy HH:mm:ss form followed by one value
				// per series, every line ending in CRLF.
				fileWriter.write("Date/Time");
				for (int m = 0; m < series.length; m++) {
					fileWriter.write("," + series[m].getKey());
				}

				fileWriter.write("\r\n");

				SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yy HH:mm:ss");
				// Rows are driven by the first series. Its timestamps are used, and every other
				// series is read at the same index x, so each one must hold at least as many items
				// as series 0. With every series hidden only the header is written.
				for (int x = 0; series.length > 0 && x < series[0].getItemCount(); x++) {
					Date date = series[0].getTimePeriod(x).getStart();
					fileWriter.write(formatter.format(date));
					for (int y = 0; y < series.length; y++) {
						fileWriter.write(","
								+ series[y].getValue(x));
					}

					fileWriter.write("\r\n");
				}
				// Flush and close on success; the finally block closes again, which has no effect
				// on a writer already closed.
				fileWriter.flush();
				fileWriter.close();
			} catch (IOException ioe) {
				// Any write error is shown in a message dialog and the export stops there.
				JOptionPane.showMessageDialog(this, ioe);
			} finally {
				// a failed write leaves the file open otherwise
				if (fileWriter != null) {
					try {
						fileWriter.close();
					} catch (IOException ioe) {
					}
				}
			}
		}
	}

	private void saveChartPng() {
		PngFileFilter filter = new PngFileFilter(this);

		JFileChooser chooser = new JFileChooser();
		chooser.setSelectedFile(new File("*.png"));
		chooser.setFileFilter(filter);

		int result = chooser.showSaveDialog(this);

		if (result == JFileChooser.APPROVE_OPTION) {
			String filename = chooser.getSelectedFile().getPath();
			try {
				// The PNG gets the chart pane's current on-screen width and height.
				ChartUtilities.saveChartAsPNG(new File(filename), chartPane.getChart(), chartPane.getWidth(),
						chartPane.getHeight());
			} catch (IOException ioe) {
				JOptionPane.showMessageDialog(this, ioe);
			}
		}
	}

	private void togglePause() {
		// Each call swaps icon, tooltip and flag, then pauses or resumes the poller to match.
		if (!paused) {
			pauseButton.setIcon(AppSettings.getImage("continue.gif"));
			pauseButton.setToolTipText(AppSettings.getString("Continue"));
			paused = true;

			poller.pause();
		} else {
			pauseButton.setIcon(AppSettings.getImage("pause.gif"));
			pauseButton.setToolTipText(AppSettings.getString("Pause"));
			paused = false;

			poller.go();
		}
	}

	private void toggleGrid() {
		XYPlot plot = chartPane.getChart().getXYPlot();

		// A set grid button hides both domain and range gridlines; an unset one shows both.
		if (gridButton.getState()) {
			plot.setDomainGridlinesVisible(false);
			plot.setRangeGridlinesVisible(false);
		} else {
			plot.setDomainGridlinesVisible(true);
			plot.setRangeGridlinesVisible(true);
		}
	}

	private void printChart() {

		PrinterJob printJob = PrinterJob.getPrinterJob();

		PageFormat defaultformat = null;
		PageFormat pageformat = null;

		defaultformat = printJob.defaultPage();
		// pageDialog returns the very object it was given when the user cancels, so the identity
		// test below skips printing on cancel.
		pageformat = printJob.pageDialog(defaultformat);

		if (pageformat != defaultformat) {
			printJob.setPrintable(chartPane.getChartPanel(), pageformat);
			try {
				// printDialog returns false on cancel, in which case nothing is printed.
				if (printJob.printDialog()) {
					printJob.print();
				}
			} catch (PrinterException pe) {
				JOptionPane.showMessageDialog(this, pe);
			}
		}
	}

	private void clearSamples() {
		// Chart data is cleared first, then the table model is reset and told to refresh so the
		// table shows the cleared statistics.
		chartPane.clear();
		tableModel.initData();
		tableModel.fireTableDataChanged();
	}

	private void updateTimeAxis() {
		ValueAxis axis = chartPane.getChart().getXYPlot().getDomainAxis();
		// Unset uses a fixed range of 0, so the axis spans all data; set shows a trailing window
		// of 60 * 1000 = 60000 ms, the last minute.
		if (!switchButton.getState()) {
			axis.setFixedAutoRange(0);
		} else {
			axis.setFixedAutoRange(60 * 1000);
		}

		// Sends the dataset a series change so the chart redraws with the new axis range at once
		// rather than on the next sample.
		chartPane.getDataset().seriesChanged(new SeriesChangeEvent(chartPane.getDataset()));
	}

	private void toggleTrace() {
		// A set trace button turns off both crosshair traces on the chart panel; an unset one
		// turns them on.
		if (traceButton.getState()) {
			chartPane.getChartPanel().setHorizontalAxisTrace(false);
			chartPane.getChartPanel().setVerticalAxisTrace(false);
		} else {
			chartPane.getChartPanel().setHorizontalAxisTrace(true);
			chartPane.getChartPanel().setVerticalAxisTrace(true);
		}
	}

	private void applyInterval() {
		long interval = 0;
		try {
			// The field holds seconds; a value of 0 or less shows the error dialog and leaves the
			// poller's interval unchanged.
			Number num = (Number) intervalField.getValue();
			interval = num.longValue();

			if (interval <= 0) {
				JOptionPane.showMessageDialog(this.getRootPane().getParent(), AppSettings.getString(
						"msgIntervalInvalidNumber", "Invalid value.\n" + "Interval should be a positive number."), AppSettings.getString("Error"),
						JOptionPane.ERROR_MESSAGE);
				return;
			}

		} catch (NumberFormatException nfe) {
			JOptionPane.showMessageDialog(this.getRootPane().getParent(), AppSettings.getString(
					"msgIntervalInvalidNumber", "Invalid value.\n" + "Interval should be a positive number."), AppSettings.getString("Error"),
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Seconds to milliseconds: 5 becomes 5000, 12 becomes 12000.
		poller.setInterval(interval * 1000);
	}

	public MibChartPanel getChartPane() {
		return chartPane;
	}

	public void endAllSessions() {
		// Stops the single polling thread this panel started.
		poller.end();
	}

	public TabCloseListener getCloseListener() {
		// Each call returns a new listener bound to this panel.
		return new CloseOperationListener(this);
	}

	// Accessors for the helper listeners working on this panel
	static void resetChart(GraphPanel panel) {
		panel.clearSamples();
	}

	static PollingThread getPoller(GraphPanel panel) {
		// Returns the poller started by init, which helper listeners use to control polling.
		return panel.poller;
	}

}
