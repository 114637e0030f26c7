/*
 * Builds the Swing panel for one network interface: a titled border naming the IP address, a title
 * label at the top, a selection checkbox at the bottom, and a JFreeChart pie with a value label in
 * the centre. The pie's dataset starts as a full Unused circle (Used 0, Unused 360). The
 * constructor builds everything, but initListeners must be called afterwards to attach the section
 * colorizer to the dataset and the selection listener to the checkbox. Callers update the labels
 * through setResultLabelText and setTitleLabelText.
 */
package com.fenbetix.monitor.chart;

import com.fenbetix.util.AppSettings;
import com.fenbetix.util.ErrorLogger;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.PieToolTipGenerator;
import org.jfree.chart.plot.PiePlot;
import org.jfree.data.general.DatasetChangeListener;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.general.PieDataset;
import org.jfree.util.Rotation;


/**
 * Serves as the plot's own tooltip generator, so every pie section shows the same port tooltip.
 */
public class PortPieChart extends JPanel implements PieToolTipGenerator {

	public static final String PIECHART_USED_SECTION = "Used";
	public static final String PIECHART_UNUSED_SECTION = "Unused";
	/**
	 * These indices match the order in which initDataset inserts the keys (Used first, then
	 * Unused), because createChart paints sections by index.
	 */
	public static final int PIECHART_USED_SECTION_INDEX = 0;
	public static final int PIECHART_UNUSED_SECTION_INDEX = 1;

	private JFreeChart chart;
	private DefaultPieDataset dataset;
	private IfCheckBox checkBox;
	private String ipAddress;
	private Integer ifIndex;
	private JLabel resultLabel;
	private String toolTipText;
	private JLabel titleLabel;

	/**
	 * The fields must be assigned before initPane, because initPane reads ipAddress, ifIndex and
	 * toolTipText.
	 */
	public PortPieChart(String title, Integer ifIndex, String ipAddress, String toolTipText) {
		super(new BorderLayout());
		dataset = new DefaultPieDataset();
		this.ipAddress = ipAddress;
		this.ifIndex = ifIndex;
		this.toolTipText = toolTipText;
		initPane(title);
		setBackground(Color.LIGHT_GRAY);

		setPreferredSize(new Dimension(130, 140));
	}


	public void initPane(String title) {
	  boolean otherMode = PortUtilChartPanel.mode != 0;
		StringBuffer tempBuffer = new StringBuffer();
		if(!otherMode){
      if(!ipAddress.equals("127.0.0.1")){
        tempBuffer.append(AppSettings.getString("PortIdentify", "IP: ")).append(ipAddress);    
      }else{
        tempBuffer.append("Loopback");
      }
		}
		if(otherMode){
        ErrorLogger.errorCount++;
        tempBuffer.append(AppSettings.getString("PortIdentify", "IP: ")).append(ipAddress);    
		}
    setBorder(new TitledBorder(tempBuffer.toString()));
		
		titleLabel = new JLabel(title);
		titleLabel.setVerticalAlignment(JLabel.CENTER);
		titleLabel.setHorizontalAlignment(JLabel.CENTER);
		add(titleLabel, BorderLayout.NORTH);

		// The checkbox carries ifIndex and starts selected, so every port is initially included.
		// Its tooltip repeats its label.
		checkBox = new IfCheckBox(buildLabelText(), ifIndex);
		checkBox.setBackground(Color.LIGHT_GRAY);
		checkBox.setSelected(true);
		checkBox.setToolTipText(checkBox.getText());

		add(checkBox, BorderLayout.SOUTH);

		// createChart also fills the dataset, so the chart exists with its initial values before
		// it is wrapped in a ChartPanel.
		this.chart = createChart();
		JPanel chartPanel = new ChartPanel(chart, true);
		
		chartPanel.setPreferredSize(new Dimension(80, 60));
		chartPanel.setBackground(Color.WHITE);

		JPanel resultPanel = new JPanel(new BorderLayout());
		resultLabel = new JLabel(new StringBuffer().append(AppSettings.getString("UtilizationOrErrorPercent", "Value")).append(":").toString());
		resultLabel.setVerticalAlignment(JLabel.CENTER);
		resultLabel.setHorizontalAlignment(JLabel.CENTER);
		resultLabel.setBackground(chartPanel.getBackground());
		resultPanel.setToolTipText(toolTipText);
		resultPanel.setBackground(chartPanel.getBackground());
		resultPanel.add(chartPanel, BorderLayout.CENTER);
		resultPanel.add(resultLabel, BorderLayout.SOUTH);

		add(resultPanel, BorderLayout.CENTER);
	}

	/**
	 * The plot's dataset is the same object as the dataset field, so the colorizer registered
	 * through addDatasetChangeListener reacts to every later setValue on this chart.
	 */
	public void initListeners(List timeSeriesPanes) {
		PiePlot plot = (PiePlot)chart.getPlot();
		DefaultPieDataset pieDataset = (DefaultPieDataset)plot.getDataset();
		addDatasetChangeListener(new PieSectionColorizer(plot, pieDataset));
		IfSelectionListener checkBoxSelectionListener = new IfSelectionListener(plot, this, timeSeriesPanes);
		addCheckBoxListener(checkBoxSelectionListener);
	}

	/**
	 * Outside mode 0 the label is left as it is. A null percent produces only the "Value:" prefix.
	 */
	public void setResultLabelText(String resultPercent) {
		StringBuffer tempBuffer = new StringBuffer();
		tempBuffer.append(AppSettings.getString("UtilizationOrErrorPercent", "Value")).append(":");
		boolean otherMode = PortUtilChartPanel.mode != 0;
		if(!otherMode){
	    if(resultPercent != null) {
	      tempBuffer.append(resultPercent);
	    }
	    resultLabel.setText(tempBuffer.toString());
		}
		
	}

	public void setTitleLabelText(String title) {
		titleLabel.setText(title);
	}

	/**
	 * Produces text of the form "<Port> <ifIndex>: 3" from the localized strings, followed by the
	 * numeric index.
	 */
	private String buildLabelText() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(AppSettings.getString("Port")).append(" ");
		buffer.append(AppSettings.getString("ifIndex")).append(": ");
		buffer.append(ifIndex);
		return buffer.toString();
	}

	private JFreeChart createChart() {
		initDataset();
		JFreeChart chart = ChartFactory.createPieChart(
				AppSettings.getString("PortPieChartTitle", ""),
				dataset,
				false,
				true,
				false);
		PiePlot plot = (PiePlot)chart.getPlot();
		// The pie starts at twelve o'clock and runs clockwise, and a null label generator hides
		// the section labels.
		plot.setStartAngle(90);
		plot.setDirection(Rotation.CLOCKWISE);
		plot.setLabelGenerator(null);
		Font font = plot.getNoDataMessageFont();
		plot.setNoDataMessageFont(font.deriveFont(font.getStyle(), 30f));

		plot.setNoDataMessagePaint(new Color(0xff3366));
		// When the dataset has nothing to draw, the plot shows the localized "down" text in large
		// red type instead of a pie.
		plot.setNoDataMessage(AppSettings.getString("down"));
		plot.setCircular(true);
		plot.setSectionPaint(PIECHART_USED_SECTION_INDEX, Color.green);
		plot.setSectionPaint(PIECHART_UNUSED_SECTION_INDEX, Color.white);

		Font labelFont = plot.getLabelFont();
		plot.setLabelFont(labelFont.deriveFont(labelFont.getStyle(), 23f));

		plot.setBackgroundAlpha(1f);
		plot.setOutlinePaint(this.getBackground());
		plot.setLabelLinksVisible(false);

		ImageIcon imageIcon = AppSettings.getImage("port.gif");
		plot.setBackgroundImage(imageIcon.getImage());
		plot.setInteriorGap(0.25);
		plot.setToolTipGenerator(this);
		Font titleFont = chart.getTitle().getFont();
		chart.getTitle().setFont(titleFont.deriveFont(titleFont.getStyle(), 25f));
		chart.setBackgroundPaint(Color.WHITE);
		chart.setBorderVisible(false);
		return chart;
	}

	/**
	 * Only the ratio matters: 0 against 360 draws a full Unused circle, and later updates replace
	 * these two keys in place.
	 */
	private void initDataset() {
		dataset.setValue(PIECHART_USED_SECTION, new Double(0));
		dataset.setValue(PIECHART_UNUSED_SECTION, new Double(360.0));
	}

	public JFreeChart getChart() {
		return chart;
	}

	public void setCheckBoxStatus(boolean select) {
		this.checkBox.setSelected(select);
	}

	public boolean isCheckBoxSelected() {
		return this.checkBox.isSelected();
	}



	public void addDatasetChangeListener(DatasetChangeListener listener) {
		dataset.addChangeListener(listener);
	}

	public void removeDatasetChangedListener(DatasetChangeListener listener) {
		dataset.removeChangeListener(listener);
	}

	public void addCheckBoxListener(ItemListener listener) {
		checkBox.addItemListener(listener);
	}



	/**
	 * Ignores both the dataset and the section key.
	 */
	public String generateToolTip(PieDataset dataset, Comparable key) {
		return toolTipText;
	}
}
