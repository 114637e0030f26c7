package com.fenbetix.monitor.chart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ChartEnableListener implements ActionListener {
	private final PortUtilChartPanel monitor;

	ChartEnableListener(PortUtilChartPanel monitor) {
		this.monitor = monitor;
	}

	public void actionPerformed(ActionEvent e) {
		// Passes true to setAllCheckBoxStatus for its panel; ChartDisableListener passes false.
		PortUtilChartPanel.setAllCheckBoxStatus(monitor, monitor, true);
	}
}
