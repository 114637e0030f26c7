package com.fenbetix.monitor.chart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ChartDisableListener implements ActionListener {
	private final PortUtilChartPanel monitor;

	ChartDisableListener(PortUtilChartPanel monitor) {
		this.monitor = monitor;
	}

	public void actionPerformed(ActionEvent e) {
		// Passes false to setAllCheckBoxStatus for its panel; ChartEnableListener passes true.
		PortUtilChartPanel.setAllCheckBoxStatus(monitor, monitor, false);
	}
}
