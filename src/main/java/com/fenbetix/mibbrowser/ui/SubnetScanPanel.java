/*
 * Scans a subnet typed as a.b.c.* or a.b.c.0 with a read community string and lists the answering
 * devices in a table. Start validates the subnet, clears the table and launches eleven
 * PingSweepThreads, each given its own starting address. Stop ends the threads and clears their
 * slots. The Start button is disabled when a scan begins, and package-level static accessors
 * expose the table, status panel, scan counter and Start button to other classes.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

import com.fenbetix.util.AppSettings;
import com.valnedor.ActionButton;
import com.valnedor.ControlPanel;
import com.valnedor.EditableTable;
import com.valnedor.TitleLabel;

public class SubnetScanPanel extends JPanel implements ActionListener
{
	/**
	 * One column per reported value: the IP address, then six sys values, localized through
	 * AppSettings when the class loads; the model starts with zero rows.
	 */
	static final String[] columnNames = 
	{
		AppSettings.getString("IP address"),
		AppSettings.getString("sysDescr"),
		AppSettings.getString("sysObjectID"),
		AppSettings.getString("sysUpTime"),
		AppSettings.getString("sysContact"),
		AppSettings.getString("sysName"),
		AppSettings.getString("sysLocation")
	};
	/**
	 * Operating system checks from PingTraceRoutePanel, computed once when the class loads.
	 */
	static boolean onWindows = PingTraceRoutePanel.isWindows();
	static boolean onMac = PingTraceRoutePanel.isOsX();
	private JTextField subnetField;
	private JPasswordField communityField;
	private ActionButton startButton;
	private ActionButton stopButton;

	private EditableTable resultTable;
	private StatusPanel statusPanel;

	/**
	 * Null until the first Start; after Stop, the slots that were ended hold null.
	 */
	private PingSweepThread[] scanThreads = null;

	/**
	 * Reset to 0 on each Start and post-incremented by nextScanCount.
	 */
	private int scanCount = 0;

	public SubnetScanPanel()
	{
		
		this.subnetField = new JTextField(10);
		this.subnetField.setMaximumSize(new Dimension(100, 20));
		// The community defaults to "public" and is masked as a password field.
		this.communityField = new JPasswordField("public", 10);
		this.communityField.setMaximumSize(new Dimension(100, 20));
		this.startButton = new ActionButton(AppSettings.getString("Start"));
		this.stopButton = new ActionButton(AppSettings.getString("Stop"));

		ControlPanel controlPanel = new ControlPanel();
		controlPanel.add(new TitleLabel(AppSettings.getString("Subnet ( such as 192.168.1.* ) ")));
		controlPanel.add(this.subnetField);
		controlPanel.add(new TitleLabel(AppSettings.getString(" Read Community ")));
		controlPanel.add(this.communityField);
		controlPanel.add(this.startButton);
		controlPanel.add(this.stopButton);

		DefaultTableModel model = new DefaultTableModel(columnNames, 0);
		this.resultTable = new EditableTable(model);
		this.resultTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.statusPanel = new StatusPanel(this);

		setLayout(new BorderLayout());
		add(controlPanel, BorderLayout.NORTH);
		add(new JScrollPane(this.resultTable), BorderLayout.CENTER);
		add(this.statusPanel, BorderLayout.SOUTH);

		this.startButton.addActionListener(this);
		// Pressing Enter in either field routes into the same handler as Start.
		this.subnetField.addActionListener(this);
		this.communityField.addActionListener(this);
		this.stopButton.addActionListener(this);
	}

	/**
	 * Start, or Enter in the subnet or community field while no scan runs, clears the table and
	 * launches the threads.
	 * Stop ends every thread that is still running.
	 */
	public void actionPerformed(ActionEvent evt)
	{
		int flag = MibBrowser.flag;
		Object source = evt.getSource();
		SubnetScanPanel target = this;
		checkStop: {
			notStart: {
				start: {
					// With flag 0, the Start button, the subnet field and the community field all
					// lead to the start branch; any other source falls through to the Stop check.
					if (flag == 0) {
						if (source == target.startButton) {
							break start;
						}
						source = evt.getSource();
						target = this;
					}
					if (flag == 0) {
						if (source == target.subnetField) {
							break start;
						}
						source = evt.getSource();
						target = this;
					}
					if (flag != 0) {
						break checkStop;
					}
					if (source != target.communityField) {
						break notStart;
					}
				}

				// While a scan runs Start is disabled, and Enter in a field does nothing either.
				if (!this.startButton.isEnabled()) {
					return;
				}
				String subnet = this.subnetField.getText();
				String community = new String(this.communityField.getPassword());
				// first the validity of the subnet, then the current row count
				int value = isValidSubnet(subnet) ? 1 : 0;
				if (flag == 0) {
					if (value == 0) {
						JOptionPane.showMessageDialog(
							this, 
							AppSettings.getString("Please enter a subnet such as \"192.168.1.*\"\nor \"192.168.1.0\"."), 
							AppSettings.getString("Error"), 0);
						return;
					}
					// The counter is reset and Start disabled before any thread is launched.
					this.scanCount = 0;
					this.startButton.setEnabled(false);
					value = this.resultTable.getRowCount();
				}

				// Rows are removed from last to first so the indexes stay valid; for 3 rows, rows
				// 2, 1 and 0 are removed.
				int row = value - 1;
				while (true) {
					if (row >= 0) {
						((DefaultTableModel) this.resultTable.getModel()).removeRow(row);
						--row;
						if (flag == 0) {
							continue;
						}
					} else {
						// Eleven threads; the Stop loop below uses the same bound.
						this.scanThreads = new PingSweepThread[11];
					}

					// Drops the last part, so "192.168.1.*" gives "192.168.1".
					String prefix = subnet.substring(0, subnet.lastIndexOf("."));
					// each thread scans its own block of 25 addresses
					for (int t = 0; t < this.scanThreads.length; ++t) {
						// Start addresses: t=0 gives .1, t=1 gives .26, t=10 gives .251.
						String ip = prefix + "." + (1 + t * 25);
						this.scanThreads[t] = new PingSweepThread(this, ip, community);
						this.scanThreads[t].start();
						if (flag != 0) {
							return;
						}
					}
					if (flag != 0) {
						break;
					}
					return;
				}
			}
			source = evt.getSource();
			target = this;
		}

		// Each non-null slot is ended and then cleared, so a second Stop press skips threads it
		// already ended.
		if (source == target.stopButton && this.scanThreads != null) {
			int t = 0;
			do {
				if (t >= 11) {
					return;
				}
				PingSweepThread thread = this.scanThreads[t];
				if (flag == 0) {
					if (thread != null) {
						thread = this.scanThreads[t];
						thread.end();
						this.scanThreads[t] = null;
					}
				} else {
					thread.end();
					this.scanThreads[t] = null;
				}
				t++;
			} while (flag == 0);
		}
	}

	private boolean isValidSubnet(String subnet)
	{
		int flag = MibBrowser.flag;
		StringTokenizer st = new StringTokenizer(subnet, ".");
		int n = st.countTokens();
		int size = n;
		if (flag == 0) {
			if (size != 4) {
				return false;
			}
			size = n;
		}

		String[] values = new String[size];
		int index = 0;
		int matched;

		while (true) {
			if (st.hasMoreTokens()) {
				values[index] = st.nextToken();
				if (flag == 0) {
					matched = index;
					if (flag != 0) {
						break;
					}

					// the first three parts must be numbers from 0 to 255
					if (matched < 3) {
						try {
							int octet = Integer.parseInt(values[index]);
							if (flag != 0) {
								return octet != 0;
							}

							if (octet < 0) {
								return false;
							}

							if (flag != 0) {
								return octet != 0;
							}

							if (octet > 255) {
								return false;
							}
						} catch (NumberFormatException e) {
							return false;
						}
					}

					++index;
				}

				if (flag == 0) {
					continue;
				}
			}

			// Only the fourth part is trimmed; a space in any of the first three parts makes
			// parseInt throw, and the subnet is rejected.
			matched = values[3].trim().equals("*") ? 1 : 0;
			break;
		}

		if (flag == 0) {
			if (matched == 0) {
				matched = values[3].trim().equals("0") ? 1 : 0;
				if (flag != 0) {
					return matched != 0;
				}

				if (matched == 0) {
					return false;
				}
			}

			matched = 1;
		}

		return matched != 0;
	}

	public PingSweepThread[] getThreads()
	{
		// Returns the live array, which is null before the first Start.
		return this.scanThreads;
	}

	static EditableTable getResultTable(SubnetScanPanel panel)
	{
		return panel.resultTable;
	}

	static StatusPanel getStatusPanel(SubnetScanPanel panel)
	{
		return panel.statusPanel;
	}

	static int nextScanCount(SubnetScanPanel panel)
	{
		// Returns the old value, so the first call after a Start yields 0.
		return panel.scanCount++;
	}

	static int getScanCount(SubnetScanPanel panel)
	{
		return panel.scanCount;
	}

	static ActionButton getStartButton(SubnetScanPanel panel)
	{
		return panel.startButton;
	}
}
