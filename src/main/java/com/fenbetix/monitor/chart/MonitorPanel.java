/*
 * Hosts a performance-monitoring view for one SNMP target: a toolbar above a bottom-placed tabbed
 * pane of five utilisation and error tabs. The constructor only stores the frame and listeners and
 * starts MonitorInitThread; tabs, toolbar and update thread exist only after startMonitor has run,
 * and until then tabbedPane and dataSource are null. updateAllPieAndXYChartData pushes each port
 * sample to every started, unpaused tab and refreshes the pie chart only on the visible one.
 * Toolbar commands act on the selected tab, and the static accessors expose internals to helper
 * classes in the package.
 */
package com.fenbetix.monitor.chart;

import com.valnedor.ActionButton;
import com.valnedor.ControlPanel;
import com.valnedor.UiUtils;
import com.fenbetix.util.AppSettings;
import com.fenbetix.util.TabCloseListener;
import com.fenbetix.util.SnmpTarget;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.jfree.data.time.Millisecond;

/**
 * MonitorPanel is used for performance monitoring.
 *
 *
 */

public class MonitorPanel extends JPanel
	implements ActionListener, MonitorSession
{
    
    private Frame parentFrame;
    
    /**
     * Filled by registerPieListeners with every tab that is a PortUtilChartPanel, in tab order;
     * the update and clear loops walk this list.
     */
    private List chartPanels = new ArrayList();
    /**
     * Null until startUpdateThread runs; the End command returns early while it is null.
     */
    private ChartUpdateThread updateThread;
    
    private JTabbedPane tabbedPane;
    private ActionButton pauseButton;
    private ActionButton addMonitorButton;
    private ChartData dataSource;
    /**
     * Only the first listener is wired to the add-monitor button; a null or empty array leaves
     * that button out of the toolbar.
     */
    private ActionListener[] addMonitorListeners;
    
    /**
     * Button labels double as action commands, so handleCommand and actionPerformed match on these
     * same strings.
     */
    private static final String pauseText = AppSettings.getString("Pause");
    private static final String continueText = AppSettings.getString("Continue");
    private static final String clearText = AppSettings.getString("clear", "Clear Data");
    private static final String settingsText = AppSettings.getString("Settings");
    
    private final static Icon pauseIcon = AppSettings.getImage("pause.gif");
    private final static Icon clearIcon = AppSettings.getImage("cleartable.gif");
    private final static Icon settingsIcon = AppSettings.getImage("set.gif");
    private final static Icon continueIcon = AppSettings.getImage("continue.gif");
    private final static Icon addMonitorIcon = AppSettings.getImage("addmonitor.gif");
    
    
    /**
     * Creates a new MonitorPanel instance.
     * @param snmpNode
     */
    public MonitorPanel(Frame frame, SnmpTarget snmpNode, ActionListener[] addMonitorListeners) throws Exception
    {
        super(new BorderLayout());
        parentFrame = frame;
        
        this.addMonitorListeners = addMonitorListeners;
        // No child component is built here, so the panel stays empty until startMonitor runs.
        new MonitorInitThread(this, snmpNode).start();
        
       
            
    }

    /**
     * build the tabs
     */    
    private void buildTabs() throws Exception
    {
        // createToolBar also sets the pauseButton field and, when listeners were given,
        // addMonitorButton.
        add(createToolBar(), BorderLayout.NORTH);
        
        tabbedPane = new JTabbedPane(JTabbedPane.BOTTOM);
        
        PortPieChartPanel portPieChartPanel  = new  PortPieChartPanel(dataSource);
        // Registered before any tab is added, so it also receives the selection changes that
        // adding tabs produces.
        tabbedPane.addChangeListener(new PortTabChangeListener(this, portPieChartPanel));
        
        // All five tabs receive the same checker-to-chart map from the pie panel.
        BandwidthUtilPanel bandwidthUtilPanel = new BandwidthUtilPanel(portPieChartPanel.getChecker2ChartPaneMap(), dataSource);
        InputUtilPanel inputUtilPanel = new InputUtilPanel(portPieChartPanel.getChecker2ChartPaneMap(), dataSource);
        OutputUtilPanel outputUtilPanel = new OutputUtilPanel(portPieChartPanel.getChecker2ChartPaneMap(), dataSource);
        InputErrorPanel inputErrorPanel = new InputErrorPanel(portPieChartPanel.getChecker2ChartPaneMap(), dataSource);
        OutputErrorPanel outputErrorPanel = new OutputErrorPanel(portPieChartPanel.getChecker2ChartPaneMap(), dataSource);
        
        tabbedPane.addTab(AppSettings.getString("BandwidthUtilization", "Bandwidth Utilization"), bandwidthUtilPanel);
        tabbedPane.addTab(AppSettings.getString("InputUtilization", "Input Utilization"), inputUtilPanel);
        tabbedPane.addTab(AppSettings.getString("OutputUtilization", "Output Utilization"), outputUtilPanel);
        tabbedPane.addTab(AppSettings.getString("InputErrorPercentage", "Input Error Percentage"), inputErrorPanel);
        tabbedPane.addTab(AppSettings.getString("OutputErrorPercentage", "Output Error Percentage"), outputErrorPanel);
                                
        tabbedPane.setSelectedIndex(0);
        
        // Only the bandwidth tab is marked as updating here; updateAllPieAndXYChartData skips any
        // panel whose isStartUpdate is false.
        bandwidthUtilPanel.setUpdateStatus(true);
        
        // Must run after all tabs are added, since it scans the pane to fill chartPanels.
        registerPieListeners(portPieChartPanel);
        add(tabbedPane, BorderLayout.CENTER);
    }
    
    // Register the listener for Port Pie Charts
    private void registerPieListeners(PortPieChartPanel portPieChartPanel)
    {        
    	List  allTimeSeriesPanes = new ArrayList();
    	for(int i = 0; i < tabbedPane.getTabCount(); i++)
    	{
    		Component component = tabbedPane.getComponentAt(i);
    		// Only PortUtilChartPanel tabs are collected; any other tab type would receive no
    		// updates or clears.
    		if(component instanceof PortUtilChartPanel)
    		{
    			PortUtilChartPanel portUtilChartPanel = (PortUtilChartPanel)component;
    			chartPanels.add(portUtilChartPanel);
    			allTimeSeriesPanes.addAll(portUtilChartPanel.getAllTimeSeriesPanes());
    		}
    	}
    	// The pie panel gets every time series pane from every collected tab as one list.
    	portPieChartPanel.initPortPieChartListeners(allTimeSeriesPanes);
    	
    }

    
    /**
     * This method will create the toolbar of MonitorPanel
     */
    private ControlPanel createToolBar()
    {
        ControlPanel toolBar = new ControlPanel();
        toolBar.setFloatable(false);
        pauseButton = new ActionButton(pauseIcon);
        ActionButton clearButton = new ActionButton(clearIcon);
        ActionButton settingButton = new ActionButton(settingsIcon);
        configureButton(pauseButton, pauseText, pauseButton.getIcon());
        configureButton(clearButton, clearText, clearButton.getIcon());
        configureButton(settingButton, settingsText, settingButton.getIcon());
        pauseButton.addActionListener(this);
        clearButton.addActionListener(this);
        settingButton.addActionListener(this);
        toolBar.add(pauseButton);
        toolBar.add(clearButton);
        if(addMonitorListeners != null && addMonitorListeners.length > 0)
        {
        	addMonitorButton = new ActionButton(addMonitorIcon);
        	addMonitorButton.setToolTipText(AppSettings.getString("AddMonitor", "Add Performance Monitor"));
            addMonitorButton.addActionListener(addMonitorListeners[0]);
            toolBar.add(addMonitorButton);
            
        }
        
        toolBar.add(settingButton);
        return toolBar;        
    }
    
    /**
     * This method will handle the action command
     * @param actionCommand String
     */
    private void handleCommand(String actionCommand)
    {
    	// The null check covers calls that arrive before buildTabs has created the pane, such as
    	// End from endAllSessions.
    	Component component = tabbedPane;
        if(tabbedPane == null) return;
        component = tabbedPane.getSelectedComponent();
        // If the selected tab is not a PortUtilChartPanel, every command returns here, End
        // included.
        if(!(component instanceof PortUtilChartPanel)) return;
        PortUtilChartPanel chartPanel = (PortUtilChartPanel)component;
    	
    	if(actionCommand.equals(pauseText))
        {
    		chartPanel.setWaitStatus(true);
        	return;
        }
        if(actionCommand.equals(continueText))
        {
        	chartPanel.setWaitStatus(false);
        	return;
        }
        if(actionCommand.equals(clearText))
        {
        	chartPanel.clearChartData();
        	return;
        }
        // End stops the shared update thread, while the other commands touch only the selected
        // panel.
        if(actionCommand.equals("End"))
        {
        	if(updateThread == null) return;
        	updateThread.endUpdate();
        }
    }

    /**
     * This method will handle the action events
     */
    public void actionPerformed(ActionEvent event)
    {
        Object source = event.getSource();
        String actionCommand = event.getActionCommand();
        // The command runs first, then the button relabels itself: pressing Pause pauses the
        // selected tab and turns the button into Continue, so the next press sends continueText.
        handleCommand(actionCommand);
        
        if(actionCommand.equals(pauseText))
        {
        	configureButton((ActionButton)source, continueText, continueIcon);
        }
        else if(actionCommand.equals(continueText))
        {
        	configureButton((ActionButton)source, pauseText, pauseIcon);
        }
        else if(actionCommand.equals(settingsText))
        {        
            // A new colour dialog is created and centred on the parent frame for each press.
            PortColorDialog colorDialog = new PortColorDialog(parentFrame, true);
            colorDialog.setSize(new Dimension(350, 400));
            UiUtils.centerOnFrame(parentFrame, colorDialog);
            colorDialog.setVisible(true);
        }
    }
    
    /**
     * This method will set the button's attributes
     * @param button ActionButton
     * @param text String
     * @param icon Icon
     */
    private void configureButton(ActionButton button, String text, Icon icon)
    {
        // Text, action command and tooltip are kept equal; that is how one button toggles between
        // the Pause and Continue commands.
        button.setText(text);
        button.setActionCommand(text);
        button.setToolTipText(text);
        button.setIcon(icon);
    }
    
    /**
     * This method will start the update thread
     */
    private void startUpdateThread() throws Exception
    {
        updateThread = new ChartUpdateThread(this, dataSource);
        updateThread.start();
    }
    
    /**
     * This method will judge whether the component is selected
     * @param portUtilChartPanel
     * @return boolean
     */
    protected boolean isSelectedComponent(PortUtilChartPanel portUtilChartPanel)
    {
    	// A tab must be selected, since getSelectedComponent returns null when none is.
    	return tabbedPane.getSelectedComponent().equals(portUtilChartPanel);
    }

    /**
     * This method will update all charts' data
     */
    public void updateAllPieAndXYChartData(Integer ifIndex, Millisecond millisecond)
    {
    	// For each port sample, panels not yet started or paused are skipped; the selected panel
    	// also refreshes its pie chart, and every remaining one appends to its time series.
    	for(int i = 0; i < chartPanels.size(); i++)
    	{
    		PortUtilChartPanel portUtilChartPanel = (PortUtilChartPanel)chartPanels.get(i);
    		if(!portUtilChartPanel.isStartUpdate()) continue;
    		// a paused panel gets neither pie nor time series updates
    		if(portUtilChartPanel.isWaiting()) continue;
    		boolean isUpdatePieChartPane = isSelectedComponent(portUtilChartPanel);
    		if(isUpdatePieChartPane) portUtilChartPanel.updatePieDataset(ifIndex);
    		
    		portUtilChartPanel.updateTimeSeriesData(ifIndex, millisecond);
    	}
    }

    /**
     * This method will clear all charts' data
     */
    public void clearAllPieAndXYChartData()
    {
    	for(int i = 0, n = chartPanels.size(); i < n; i++)
    	{
    		PortUtilChartPanel portUtilChartPanel = (PortUtilChartPanel)chartPanels.get(i);
    		portUtilChartPanel.clearChartData();
    	}
    }

	/**
	 * Overload for any JComponent; a PortUtilChartPanel argument resolves to the more specific
	 * overload above.
	 */
	protected boolean isSelectedComponent(javax.swing.JComponent component) 
	{
		return tabbedPane.getSelectedComponent().equals(component);
	}

    public void endAllSessions()
    {
        // Goes through handleCommand, so the update thread ends only when it was started and a
        // PortUtilChartPanel tab is selected.
        handleCommand("End");
    }

    public TabCloseListener getCloseListener()
    {
    	// Each call returns a new listener bound to this panel.
    	return new CloseMouseListener(this);
    }

    // Accessors for MonitorInitThread and the listeners working on this panel
    static void startMonitor(MonitorPanel panel, ChartData data) throws Exception
    {
        // dataSource must be set first because buildTabs hands it to every tab and
        // startUpdateThread to the update thread; revalidate and repaint then show the components
        // added after construction.
        panel.dataSource = data;
        panel.buildTabs();
        panel.startUpdateThread();
        panel.revalidate();
        panel.repaint();
    }

    static void invokeHandleCommand(MonitorPanel panel, String actionCommand)
    {
        panel.handleCommand(actionCommand);
    }

    static void invokeConfigureButton(MonitorPanel panel, ActionButton button, String text, Icon icon)
    {
        panel.configureButton(button, text, icon);
    }

    static JTabbedPane getTabbedPane(MonitorPanel panel)
    {
        return panel.tabbedPane;
    }

    static ChartData getDataSource(MonitorPanel panel)
    {
        return panel.dataSource;
    }

    static ActionButton getPauseButton(MonitorPanel panel)
    {
        return panel.pauseButton;
    }

    static ActionButton getAddMonitorButton(MonitorPanel panel)
    {
        return panel.addMonitorButton;
    }

    static ActionListener[] getAddMonitorListeners(MonitorPanel panel)
    {
        return panel.addMonitorListeners;
    }

    static String getPauseText()
    {
        return pauseText;
    }

    static String getContinueText()
    {
        return continueText;
    }

    static Icon getPauseIcon()
    {
        return pauseIcon;
    }

    static Icon getContinueIcon()
    {
        return continueIcon;
    }
}
