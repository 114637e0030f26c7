package com.fenbetix.monitor.chart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ChartEnableListener implements ActionListener {
	private final PortUtilChartPanel monitor;

	ChartEnableListener(PortUtilChartPanel monitor) {
		this.monitor = monitor;
	}

	public void actionPerformed(ActionEvent e) {
		// Passes true to applyCheckBoxStatusTo for its panel; ChartDisableListener passes false.
		PortUtilChartPanel.applyCheckBoxStatusTo(monitor, monitor, true);
	}
}
