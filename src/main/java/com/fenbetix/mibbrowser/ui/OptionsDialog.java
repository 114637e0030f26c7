/*
 * Builds a tabbed SNMP options window with general settings, defaults for new agents, editable
 * tables of agents, MIB files and SNMPv3 trap users, and an SMTP pane. Each constructor fills the
 * column-header vectors and then calls initComponents. That first runs createControls, which
 * fetches the shared configuration into the static browserConfig, creates the controls, loads
 * their values and builds the three tables; then it assembles the tabs and attaches the listeners
 * and column editors. Listener classes in the same package reach the controls, the modified flag
 * and saveSettings only through the static accessors at the end. dispose refreshes the global
 * address combo from the configured agents.
 */
package com.fenbetix.mibbrowser.ui;

import static com.fenbetix.util.AppSettings.getString;

import com.valnedor.EditableTable;
import com.fenbetix.util.AppSettings;
import com.fenbetix.util.SnmpTarget;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.io.File;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public class OptionsDialog extends JDialog
{
    /**
     * Items of loggingCombo; loadFields selects the configured level, and on this non-editable
     * combo a level not in this list leaves the current selection in place.
     */
    static final String[] logLevels = {"DEBUG","INFO","WARN","ERROR","FATAL"};
    static final String[] authAlgorithms = {"MD5","SHA"};
    static final String[] privAlgorithms = {"DES", "AES"};
    /**
     * Shown by the editor and renderer of trap-table column 6, the security level.
     */
    static final String[] securityLevels = {"no auth, no priv","auth, no priv","auth, priv"};
    /**
     * Used only by the agent table's version column; versionCombo gets the same three strings
     * through its own addItem calls.
     */
    static final String[] snmpVersions = {"1","2","3"};

    /**
     * Header order fixes the column indexes that initComponents and createAgentTable use: 0
     * address, 1 port, 2 version, 3 and 4 communities, 5 user, 6 to 9 auth and privacy pairs, 10
     * context name.
     */
    final Vector agentColumns = new Vector();
    final Vector mibColumns;
    final Vector trapColumns;

    private JTabbedPane tabbedPane;
    private JTextField retriesField;
    private JTextField timeoutField;
    private JCheckBox lenientCheck;
    private JCheckBox singleTreeCheck;
    private JComboBox loggingCombo;
    private JTextField trapPortField;
    private JTextField charNumField;
    private JTextField agentPortField;
    private JPasswordField readCommunityField;
    private JPasswordField writeCommunityField;
    private JComboBox versionCombo;
    private JTextField userField;
    private JComboBox authAlgCombo;
    private JPasswordField authPwdField;
    private JComboBox privAlgCombo;
    private JPasswordField privPwdField;
    private EditableTable agentTable;
    private JButton addAgentButton;
    private JButton deleteAgentButton;
    private EditableTable mibTable;
    private JButton addMibButton;
    private JButton deleteMibButton;
    private EditableTable trapTable;
    private JButton addTrapButton;
    private JButton deleteTrapButton;
    private JButton okButton;
    private JButton cancelButton;

    /**
     * Static, so every dialog instance shares it; it is reassigned from MibBrowser.getConfig() in
     * createControls and again in createSmtpPane, and stays null until the first dialog is built.
     */
    private static BrowserConfig browserConfig;
    /**
     * Starts false; only the static setModified and isModified accessors read or change it.
     */
    private boolean modified;
    /**
     * Static and set only through setMibFile, so the last file stored outlives any one dialog.
     */
    private static File mibFile;

    /**
     * The header vectors must be filled before initComponents, because createControls passes them
     * to the table models it builds.
     */
    public OptionsDialog(Frame parent, boolean modal)
    {
	super(parent, modal);
	agentColumns.add("<html><center>IP<br>Address</html>");
	agentColumns.add("Port");
	agentColumns.add("Version");
	agentColumns.add("<html><center>Read<br>Community</html>");
	agentColumns.add("<html><center>Write<br>Community</html>");
	agentColumns.add("User");
	agentColumns.add("<html><center>Authentication<br>Protocol</html>");
	agentColumns.add("<html><center>Authentication<br>Password</html>");
	agentColumns.add("<html><center>Privacy<br>Protocol</html>");
	agentColumns.add("<html><center>Privacy<br>Password</html>");
	agentColumns.add("<html><center>Context<br>Name</html>");

	mibColumns = new Vector();
	mibColumns.add("MIB File Name");

	trapColumns = new Vector();
	// Two lines like the other titles: the header takes its height from the first column.
	trapColumns.add("<html><center>User<br>Name</html>");
	trapColumns.add("<html><center>Engine<br>ID</html>");
	trapColumns.add("<html><center>Authentication<br>Protocol</html>");
	trapColumns.add("<html><center>Authentication<br>Password</html>");
	trapColumns.add("<html><center>Privacy<br>Protocol</html>");
	trapColumns.add("<html><center>Privacy<br>Password</html>");
	trapColumns.add("<html><center>Security<br>Level</html>");

	this.modified = false;
	initComponents();
    }

    /**
     * Same steps as the Frame constructor, differing only in the parent type; a header change has
     * to be made in both, or the two dialogs get different column layouts and editor indexes.
     */
    public OptionsDialog(Dialog parent, boolean modal)
    {
	super(parent, modal);
	agentColumns.add("<html><center>IP<br>Address</html>");
	agentColumns.add("Port");
	agentColumns.add("Version");
	agentColumns.add("<html><center>Read<br>Community</html>");
	agentColumns.add("<html><center>Write<br>Community</html>");
	agentColumns.add("User");
	agentColumns.add("<html><center>Authentication<br>Protocol</html>");
	agentColumns.add("<html><center>Authentication<br>Password</html>");
	agentColumns.add("<html><center>Privacy<br>Protocol</html>");
	agentColumns.add("<html><center>Privacy<br>Password</html>");
	agentColumns.add("<html><center>Context<br>Name</html>");

	mibColumns = new Vector();
	mibColumns.add("MIB File Name");

	trapColumns = new Vector();
	trapColumns.add("<html><center>User<br>Name</html>");
	trapColumns.add("<html><center>Engine<br>ID</html>");
	trapColumns.add("<html><center>Authentication<br>Protocol</html>");
	trapColumns.add("<html><center>Authentication<br>Password</html>");
	trapColumns.add("<html><center>Privacy<br>Protocol</html>");
	trapColumns.add("<html><center>Privacy<br>Password</html>");
	trapColumns.add("<html><center>Security<br>Level</html>");

	this.modified = false;
	initComponents();
    }

    /**
     * Returns the static configuration, so it reflects whatever the most recently built dialog
     * fetched.
     */
    public static BrowserConfig getBrowserConfig () {
	return browserConfig;
    }

    /**
     * createControls has to run first: the tabbed pane, tables and buttons used below are created
     * there, and the column editors can only be set once the tables exist.
     */
    private void initComponents()
    {
	setTitle(getString("Options"));
	createControls();
	Container container = getContentPane();

	// With no constraint the tabs go to the center of the content pane's default BorderLayout,
	// leaving SOUTH free for the button panel added below.
	container.add(tabbedPane);

	tabbedPane.addTab(getString("General"), createComboPane());
	tabbedPane.addTab(getString("Default Values"), createDefaultValuesPane());
	tabbedPane.addTab(getString("Agents"), createTablePanel(agentTable, addAgentButton, deleteAgentButton));
	tabbedPane.addTab(getString("MIB Files"), createTablePanel(mibTable, addMibButton, deleteMibButton));
	tabbedPane.addTab(getString("SNMPV3 Trap Receiver"), createTablePanel(trapTable, addTrapButton, deleteTrapButton));
	tabbedPane.addTab(getString("SMTP"), createSmtpPane());
	// The three delete buttons share one listener class, each instance bound to its own table.
	addAgentButton.addActionListener(new AddAgentToTableAction(this, agentTable));
	deleteAgentButton.addActionListener(new RemoveAddressAction(this, agentTable));
	addMibButton.addActionListener(new AddMibFileAction(this, mibTable));
	deleteMibButton.addActionListener(new RemoveAddressAction(this, mibTable));
	addTrapButton.addActionListener(new AddUserAction(this, trapTable));
	deleteTrapButton.addActionListener(new RemoveAddressAction(this, trapTable));

	// Editors and renderers are found by column-model index, so they depend on the header order
	// set in the constructors; columns 5 and 10 keep the table defaults.
	agentTable.getColumnModel().getColumn(0).setCellEditor(new IpAddressCellEditor(this, new JTextField()));
	agentTable.getColumnModel().getColumn(1).setCellEditor(new IntegerCellEditor(this, new JTextField()));
	TableColumn column=agentTable.getColumnModel().getColumn(2);
	column.setCellEditor(new OwnerCellEditor(this, snmpVersions));
	column.setCellRenderer(new ComboCellRenderer(this, snmpVersions));
	column=agentTable.getColumnModel().getColumn(3);
	// Community and password columns get a JPasswordField editor paired with a masking renderer,
	// so the values stay hidden both while edited and while shown.
	column.setCellEditor(new DefaultCellEditor(new JPasswordField()));
	column.setCellRenderer(new MaskedCellRenderer(this));
	column=agentTable.getColumnModel().getColumn(4);
	column.setCellEditor(new DefaultCellEditor(new JPasswordField()));
	column.setCellRenderer(new MaskedCellRenderer(this));
	column=agentTable.getColumnModel().getColumn(6);
	column.setCellEditor(new OwnerCellEditor(this, authAlgorithms));
	column.setCellRenderer(new ComboCellRenderer(this, authAlgorithms));
	column=agentTable.getColumnModel().getColumn(8);
	column.setCellEditor(new OwnerCellEditor(this, privAlgorithms));
	column.setCellRenderer(new ComboCellRenderer(this, privAlgorithms));
	column=agentTable.getColumnModel().getColumn(7);
	column.setCellEditor(new DefaultCellEditor(new JPasswordField()));
	column.setCellRenderer(new MaskedCellRenderer(this));
	column=agentTable.getColumnModel().getColumn(9);
	column.setCellEditor(new DefaultCellEditor(new JPasswordField()));
	column.setCellRenderer(new MaskedCellRenderer(this));
	// Trap-table column 1 holds the engine ID and gets the hex editor; the remaining columns
	// follow the trap header order: 2 and 3 auth pair, 4 and 5 privacy pair, 6 security level.
	trapTable.getColumnModel().getColumn(1).setCellEditor(new HexCellEditor(this, new JTextField()));
	column = trapTable.getColumnModel().getColumn(2);
	column.setCellEditor(new OwnerCellEditor(this, authAlgorithms));
	column.setCellRenderer(new ComboCellRenderer(this, authAlgorithms));
	column = trapTable.getColumnModel().getColumn(4);
	column.setCellEditor(new OwnerCellEditor(this, privAlgorithms));
	column.setCellRenderer(new ComboCellRenderer(this, privAlgorithms));
	column = trapTable.getColumnModel().getColumn(6);
	column.setCellEditor(new OwnerCellEditor(this, securityLevels));
	column.setCellRenderer(new ComboCellRenderer(this, securityLevels));
	column = trapTable.getColumnModel().getColumn(3);
	column.setCellEditor(new DefaultCellEditor(new JPasswordField()));
	column.setCellRenderer(new MaskedCellRenderer(this));
	column = trapTable.getColumnModel().getColumn(5);
	column.setCellEditor(new DefaultCellEditor(new JPasswordField()));
	column.setCellRenderer(new MaskedCellRenderer(this));

	JPanel buttonPanel = new JPanel();
	buttonPanel.add(okButton);
	buttonPanel.add(cancelButton);
	container.add(buttonPanel, BorderLayout.SOUTH);
        // A fixed size is set rather than pack(), so the widest tab does not decide the window
        // width.
        setSize(800, 400);
	// With DISPOSE_ON_CLOSE the window close button also goes through the overridden dispose, so
	// the address combo is refreshed however the dialog is closed.
	setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    }

    private void createControls()
    {
	// Must come first: loadDefaultAgent, loadFields and the three table builders below all read
	// browserConfig.
	browserConfig = MibBrowser.getConfig();
	//General stuff
	this.tabbedPane = new JTabbedPane();
	this.retriesField = new JTextField(10);
	// Each numeric field gets its own document instance, and the text that loadFields sets later
	// goes into that document.
	this.retriesField.setDocument(new IntegerOnlyDocument(this));
	this.timeoutField = new JTextField(10);
	this.timeoutField.setDocument(new IntegerOnlyDocument(this));
	this.lenientCheck = new JCheckBox();
	this.singleTreeCheck = new JCheckBox();
	this.loggingCombo = new JComboBox(logLevels);
	this.trapPortField = new JTextField(10);
	this.trapPortField.setDocument(new IntegerOnlyDocument(this));
	this.charNumField = new JTextField(10);
	this.charNumField.setDocument(new IntegerOnlyDocument(this));
	//Agents default values stuff
	this.agentPortField = new JTextField(10);
	this.agentPortField.setDocument(new IntegerOnlyDocument(this));
	this.readCommunityField = new JPasswordField();
	this.writeCommunityField = new JPasswordField();
	this.versionCombo = new JComboBox();
	this.versionCombo.addItem("1");
	this.versionCombo.addItem("2");
	this.versionCombo.addItem("3");
	// The listener is attached after the items are added but before loadDefaultAgent selects the
	// stored version, and JComboBox fires an action event on setSelectedItem, so the listener also
	// sees that first selection.
	this.versionCombo.addActionListener(new ModeComboListener(this));
	this.userField = new JTextField();
	// The user, algorithm and password controls start disabled; from here on only the listener
	// added above changes their state.
	this.userField.setEnabled(false);
	this.authAlgCombo = new JComboBox();
	this.authAlgCombo.addItem("MD5");
	this.authAlgCombo.addItem("SHA");
	this.authAlgCombo.setEnabled(false);
	this.authPwdField = new JPasswordField();
	this.authPwdField.setEnabled(false);
	this.privAlgCombo = new JComboBox();
	this.privAlgCombo.addItem("DES");
	this.privAlgCombo.addItem("AES");
	this.privAlgCombo.setEnabled(false);
	this.privPwdField = new JPasswordField();
	this.privPwdField.setEnabled(false);

	//agents stuff
	this.addAgentButton = new JButton(getString("Add"));
	this.deleteAgentButton = new JButton(getString("Delete"));
	//MIBs stuff
	this.addMibButton = new JButton(getString("Add"));
	this.deleteMibButton = new JButton(getString("Delete"));
	//traps stuff
	this.addTrapButton = new JButton(getString("Add"));
	this.deleteTrapButton = new JButton(getString("Delete"));
	//ok and cancel button
	this.okButton = new JButton(getString("Ok"));
	this.okButton.addActionListener(new SettingsSaveListener(this));
	this.cancelButton = new JButton(getString("Cancel"));
	this.cancelButton.addActionListener(new OptionsCancelListener(this));

	// Runs only after every field above exists, since both loaders write straight into them.
	loadDefaultAgent();
	loadFields();
	this.agentTable = createAgentTable(browserConfig.getAgents(), agentColumns);
	// MIB rows come from the loader's current file list, not from browserConfig.
	this.mibTable = createMibTable(MibLoaderThread.getMibs(), mibColumns);
	this.trapTable = createTrapTable(browserConfig.getTraps(), trapColumns);
	this.mibTable.setEditable(false);
	this.agentTable.setEditable(true);
	this.trapTable.setEditable(true);
    }

    /**
     * removeAllItems runs first so that reloading the configured agents does not add duplicate
     * entries to the combo.
     */
    public void dispose()
    {
	AddressComboRegistry.getAddressCombo().removeAllItems();
	AppSettings.addToAddressCombo(AddressComboRegistry.getAddressCombo(), browserConfig.getAgents());
	super.dispose();
    }

    private JPanel createDefaultValuesPane() {
	// Column 1 holds labels, column 2 is a 3dlu gap and column 3 grows with the fields; the odd
	// rows carry components with 3dlu gaps between them, and row 1 stays empty above the
	// separator.
	FormLayout layout= new FormLayout("right:pref, 3dlu, pref:grow", "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu");
	PanelBuilder builder = new PanelBuilder(layout);
	builder.setDefaultDialogBorder();
	CellConstraints cc = new CellConstraints();
	// The separator spans all three columns (x 1, width 3) on row 3.
	builder.addSeparator(getString("Default values for new agent:"),cc.xywh(1, 3, 3, 1));
	builder.addLabel(getString("Agent Port"), cc.xy(1, 5));
	builder.add(agentPortField, cc.xy(3, 5));
	builder.addLabel(getString("Agent Read Community"), cc.xy(1, 7));
	builder.add(readCommunityField, cc.xy(3, 7));
	builder.addLabel(getString("Agent Write Community"), cc.xy(1, 9));
	builder.add(writeCommunityField, cc.xy(3, 9));
	builder.addLabel(getString("Agent SNMP Version"), cc.xy(1, 11));
	builder.add(versionCombo, cc.xy(3, 11));
	builder.addLabel(getString("USM User"), cc.xy(1, 13));
	builder.add(userField, cc.xy(3, 13));
	builder.addLabel(getString("Auth Alogrithm"), cc.xy(1, 15));
	builder.add(authAlgCombo, cc.xy(3,15));
	builder.addLabel(getString("Auth Password"),cc.xy(1,17));
	builder.add(authPwdField, cc.xy(3,17));
	builder.addLabel(getString("Privacy Alogrithm"), cc.xy(1, 19));
	builder.add(privAlgCombo, cc.xy(3,19));
	builder.addLabel(getString("Privacy Password"),cc.xy(1,21));
	builder.add(privPwdField, cc.xy(3,21));

	return builder.getPanel();
    }

    /**
     * Puts a 10x10 rigid area in row 1 of each listed column and in column 1 of each listed row,
     * so columns and rows that have no other component still take a minimum size.
     */
    void layoutSpacers(Container p,int[] cols,int[] rows) {
	Dimension dim = new Dimension(10,10);
	boolean zeroZeroR = false;
	CellConstraints cc = new CellConstraints();
	// cell (1,1) gets a single spacer shared by the first column and the first row
	if (cols.length>0 && rows.length>0 && cols[0]==1 && rows[0]==1) {
	    p.add(Box.createRigidArea(dim),cc.xy(1,1));
	    zeroZeroR = true;
	}
	int i;
	for (i=0; i<cols.length ; i++ ) {
	    if (cols[i]!=1 || !zeroZeroR) {
		p.add(Box.createRigidArea(dim),cc.xy(cols[i],1));
	    }
	}

	for (i=0; i<rows.length; i++) {
	    if (rows[i]!=1 || !zeroZeroR) {
		p.add(Box.createRigidArea(dim),cc.xy(1,rows[i]));
	    }
	}
    }

    public JPanel createComboPane()
    {
    	// Four columns: labels in 1, fields in 3 with a 177-pixel minimum that takes the spare
    	// width, and columns 2 and 4 as empty default-size columns; the 16 rows alternate 10-pixel
    	// gaps with default-height component rows 3 to 15.
    	FormLayout layout = new FormLayout("FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:177PX:GROW(1.0),FILL:DEFAULT:NONE","CENTER:10PX:NONE,CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE");
	PanelBuilder builder = new PanelBuilder(layout);

	CellConstraints cc = new CellConstraints();
	builder.addLabel(getString("SNMP Retries"), cc.xy(1, 3));
	builder.add(this.retriesField, cc.xy(3, 3));
	builder.addLabel(getString("SNMP Timeout ( Second )"), cc.xy(1, 5));
	builder.add(this.timeoutField, cc.xy(3, 5));
	builder.addLabel(getString("Lenient Parsing"), cc.xy(1, 7));
	builder.add(this.lenientCheck, cc.xy(3, 7));
	builder.addLabel(getString("Logging Level"), cc.xy(1, 9));
	builder.add(this.loggingCombo, cc.xy(3, 9));
	builder.addLabel(getString("Trap Port"), cc.xy(1, 11));
	builder.add(this.trapPortField, cc.xy(3, 11));

	builder.addLabel(getString("Max Token Number"), cc.xy(1, 13));
	builder.add(this.charNumField, cc.xy(3, 13));
	this.charNumField.setToolTipText(getString("Maximum number of tokens allowed in trap description field."));

	// One tooltip text is shared by the label, the checkbox and the note beside it, so hovering
	// any of the three shows the same explanation.
	String tip = getString("restartRequiredTip", "<html>If selected, all nodes will be merged to a single tree.<br>Take effect only after restarting the MIB browser.");
	JLabel l = new JLabel(getString("Single Tree Root (.iso)"));
	l.setToolTipText(tip);
	builder.add(l, cc.xy(1,15));
	// The checkbox and its note share cell (3,15), so they are placed in a nested BorderLayout
	// panel with the checkbox at WEST and the note taking the rest.
	JPanel panel = new JPanel();
	panel.setLayout(new BorderLayout());
	panel.add(this.singleTreeCheck, BorderLayout.WEST);
	l = new JLabel(getString("restartRequired", "(Restart of MIB browser required for this option to take effect)"));
	l.setToolTipText(tip);
	panel.add(l,BorderLayout.CENTER);
	builder.add(panel, cc.xy(3,15));
	this.singleTreeCheck.setToolTipText(tip);

	// Trace for these arrays: (1,1) gets one spacer, the column loop adds (2,1), (3,1) and (4,1),
	// and the row loop adds column-1 spacers on rows 2, 4 through 16 and 15. This gives empty
	// columns 2 and 4 their 10-pixel width.
	layoutSpacers(builder.getPanel(), new int[]{1,2,3,4},new int[]{1,2,4,6,8,10,12,14,15,16});
        return builder.getPanel();
    }

    /**
     * Shared by the agent, MIB and trap tabs; the scroll pane keeps the table header visible, and
     * the buttons sit under the table in SOUTH.
     */
    private JPanel createTablePanel(EditableTable table, JButton add, JButton delete)
    {
	JPanel tablePanel = new JPanel(new BorderLayout());
	tablePanel.add(new JScrollPane(table));
	JPanel buttonPanel = new JPanel();
	buttonPanel.add(add);
	buttonPanel.add(delete);
	tablePanel.add(buttonPanel, BorderLayout.SOUTH);
	return tablePanel;
    }

    private JPanel createSmtpPane()
    {
	JPanel panel = null;
	// Fetches the configuration again, overwriting the static value that createControls already
	// set.
	browserConfig = MibBrowser.getConfig();
	SmtpPanel smtpPanel = new SmtpPanel();
	panel = new JPanel(new BorderLayout());
	panel.add(smtpPanel);
	return panel;
    }

    private void loadFields()
    {
	// Numbers are turned into text by string concatenation; the integer-only documents set in
	// createControls receive this text.
	this.retriesField.setText(""+browserConfig.getSnmpRetries());
	this.timeoutField.setText(""+browserConfig.getSnmpTimeout());
	this.lenientCheck.setSelected(browserConfig.isLenientParsing());
	this.singleTreeCheck.setSelected(browserConfig.isSingleTreeRoot());
	this.loggingCombo.setSelectedItem(browserConfig.getLoggingLevel());
	this.trapPortField.setText(""+browserConfig.getDefaultTrapPort());
	this.charNumField.setText(""+browserConfig.getDefaultCharacterNum());
    }

    /**
     * Reads the default-agent fields, compares each with the AgentPropertyDefaults singleton,
     * updates only the values that differ and writes the defaults back once at the end. General
     * settings and the tables are not handled here.
     */
    private void saveSettings() {
	boolean contentsChanged=false;
	AgentPropertyDefaults defaultAgentProperties = AgentPropertyDefaults.getInstance();
	//get value from components
	int port=Integer.parseInt(this.agentPortField.getText());
	// The cast holds because versionCombo only contains the strings 1, 2 and 3, so parseInt always
	// succeeds here.
	int version=Integer.parseInt((String)this.versionCombo.getSelectedItem());
	String readCommunity=new String(this.readCommunityField.getPassword());
	String writeCommunity=new String(this.writeCommunityField.getPassword());
	// Only the user name is trimmed, so "admin " matches a stored "admin", while passwords and
	// communities are compared exactly as typed.
	String user=this.userField.getText().trim();
	String auth=(String)this.authAlgCombo.getSelectedItem();
	String authPwd=new String(this.authPwdField.getPassword());
	String priv=(String)this.privAlgCombo.getSelectedItem();
	String privPwd=new String(this.privPwdField.getPassword());
	//compare with values from AgentPropertyDefaults
	if(defaultAgentProperties.getPort()!=port){
	    contentsChanged=true;
	    defaultAgentProperties.setPort(port);
	}
	if(!defaultAgentProperties.getReadCommunity().equals(readCommunity)){
	    contentsChanged=true;
	    defaultAgentProperties.setReadCommunity(readCommunity);
	}
	if(!defaultAgentProperties.getWriteCommunity().equals(writeCommunity)){
	    contentsChanged=true;
	    defaultAgentProperties.setWriteCommunity(writeCommunity);
	}
	if(defaultAgentProperties.getVersion()!=version){
	    contentsChanged=true;
	    defaultAgentProperties.setVersion(version);
	}
	if(!defaultAgentProperties.getUser().equals(user)){
	    contentsChanged=true;
	    defaultAgentProperties.setUser(user);
	}
	if(!defaultAgentProperties.getAuth().equals(auth)){
	    contentsChanged=true;
	    defaultAgentProperties.setAuth(auth);
	}
	if(!defaultAgentProperties.getAuthPwd().equals(authPwd)){
	    contentsChanged=true;
	    defaultAgentProperties.setAuthPwd(authPwd);
	}
	if(!defaultAgentProperties.getPrivacy().equals(priv)){
	    contentsChanged=true;
	    defaultAgentProperties.setPrivacy(priv);
	}
	if(!defaultAgentProperties.getPrivacyPwd().equals(privPwd)){
	    contentsChanged=true;
	    defaultAgentProperties.setPrivacyPwd(privPwd);
	}
	// When every value matches, nothing is written.
	if(contentsChanged)
	    browserConfig.saveAgentDefault(defaultAgentProperties);
    }

    /**
     * Fills the Default Values tab from the stored defaults, falling back to port 161, communities
     * public and private and version 2 when none are stored.
     */
    private void loadDefaultAgent(){
	AgentPropertyDefaults defaultAgentProperties = browserConfig.getDefaultAgentProperties();
	// In the fallback branch the v3 controls are not touched, so the user and password fields stay
	// empty and each algorithm combo keeps its first item, which JComboBox selects automatically
	// on the first addItem.
	if (defaultAgentProperties==null) {
	    this.agentPortField.setText("161");
	    this.readCommunityField.setText("public");
	    this.writeCommunityField.setText("private");
	    this.versionCombo.setSelectedItem("2");
	}
	else {
	    this.agentPortField.setText(""+defaultAgentProperties.getPort());
	    this.readCommunityField.setText(defaultAgentProperties.getReadCommunity());
	    this.writeCommunityField.setText(defaultAgentProperties.getWriteCommunity());
	    // The int version becomes a string such as 3 to match the combo items; a value missing
	    // from the list leaves the current selection unchanged.
	    this.versionCombo.setSelectedItem(""+defaultAgentProperties.getVersion());
	    this.userField.setText(defaultAgentProperties.getUser());
	    this.authAlgCombo.setSelectedItem(defaultAgentProperties.getAuth());
	    this.authPwdField.setText(defaultAgentProperties.getAuthPwd());
	    this.privAlgCombo.setSelectedItem(defaultAgentProperties.getPrivacy());
	    this.privPwdField.setText(defaultAgentProperties.getPrivacyPwd());
	}
    }

    /**
     * Turns each SnmpTarget into one row whose cells follow the agent header order, with port and
     * version stored as strings.
     */
    private EditableTable createAgentTable(SnmpTarget[] agents, Vector column)
    {

	Vector rows = new Vector();
	for(int i=0;i<agents.length;++i)
	{
	    Vector vector = new Vector();
	    vector.add(agents[i].getIpAddress());
	    vector.add(""+agents[i].getPort());
	    vector.add(""+agents[i].getVersion());
	    vector.add(agents[i].getReadCommunity());
	    vector.add(agents[i].getWriteCommunity());
	    vector.add(agents[i].getUser());
	    vector.add(agents[i].getAuth());
	    vector.add(agents[i].getAuthPasswd());
	    // Privacy code 0 becomes DES and 1 becomes AES; any other code adds no cell, so the
	    // privacy password and context name shift one column left and DefaultTableModel pads the
	    // short row with null.
	    if(agents[i].getPriv()==0)
		vector.add("DES");
	    else if(agents[i].getPriv()==1)
		vector.add("AES");
	    vector.add(agents[i].getPrivPasswd());
	    vector.add(agents[i].getContextName());
	    rows.add(vector);
	}
	// DefaultTableModel resizes each row vector to the column count, padding short rows with null.
	DefaultTableModel model = new DefaultTableModel(rows,column);
	EditableTable table = new EditableTable(model);
	table.setRowHeight(20);
	table.setPreferredScrollableViewportSize(new Dimension(400, 98));
	// Widths are set for columns 0 to 9 only; column 10, the context name, keeps the default
	// width.
	table.getColumnModel().getColumn(0).setPreferredWidth(100);
	table.getColumnModel().getColumn(1).setPreferredWidth(50);
	table.getColumnModel().getColumn(2).setPreferredWidth(75);
	table.getColumnModel().getColumn(3).setPreferredWidth(100);
	table.getColumnModel().getColumn(4).setPreferredWidth(100);
	table.getColumnModel().getColumn(5).setPreferredWidth(75);
	table.getColumnModel().getColumn(6).setPreferredWidth(125);
	table.getColumnModel().getColumn(7).setPreferredWidth(125);
	table.getColumnModel().getColumn(8).setPreferredWidth(100);
	table.getColumnModel().getColumn(9).setPreferredWidth(100);
	return table;
    }

    /**
     * Each file name becomes a one-cell row under the single MIB header; an empty array gives an
     * empty table with its header.
     */
    private EditableTable createMibTable(String[] files, Vector column)
    {
	Vector rows = new Vector();
	for(int i=0;i<files.length;++i)
	{
	    Vector vector = new Vector();
	    vector.add(files[i]);
	    rows.add(vector);
	}
	DefaultTableModel model = new DefaultTableModel(rows,column);
	EditableTable table = new EditableTable(model);
	table.setRowHeight(20);
	table.setPreferredScrollableViewportSize(new Dimension(400, 98));
	return table;
    }

    /**
     * Builds one seven-cell row per SNMPv3 user, in trap header order, using the same 0 for DES
     * and 1 for AES mapping as the agent table.
     */
    private EditableTable createTrapTable(SnmpV3UserInfo[] traps, Vector column)
    {
	Vector rows = new Vector();
	for(int i=0;i<traps.length;i++){
	    Vector vector = new Vector();
	    vector.add(traps[i].getUsername());
	    vector.add(traps[i].getEngineID());
	    vector.add(traps[i].getAuth());
	    vector.add(traps[i].getAuthPasswd());
	    if(traps[i].getPriv()==0)
		vector.add("DES");
	    else if(traps[i].getPriv()==1)
		vector.add("AES");
	    vector.add(traps[i].getPrivPasswd());
	    vector.add(traps[i].getSecurityLevel());
	    rows.add(vector);
	}
	DefaultTableModel model = new DefaultTableModel(rows,column);
	EditableTable table = new EditableTable(model);
	table.setRowHeight(20);
	table.setPreferredScrollableViewportSize(new Dimension(400, 98));
	return table;
    }

    /**
     * With a 0x or 0X prefix, each following pair of hex digits becomes one byte; a null argument
     * throws NullPointerException at startsWith.
     */
    public static byte[] getHexString(String s)
    {
	boolean hasHexPrefix = s.startsWith("0x") || s.startsWith("0X");
	// without a hex prefix the string's own bytes are used
	if(!hasHexPrefix)
	    return s.getBytes();
	// strLen counts the digits after the prefix; an odd count cannot form whole bytes and is
	// rejected, while a bare 0x gives an empty array.
	int strLen = s.length()-2;
	if(strLen%2!=0)
	    throw new IllegalArgumentException("Illegal hex string");
	byte[]bytes = new byte[strLen/2];
	int j=0;
	for(int i=2;i<s.length();i+=2)
	{
	    String hex = s.substring(i,i+2);
	    // Non-hex characters make parseInt throw NumberFormatException. Values 128 to 255 wrap
	    // when cast to byte, so the example 0x0aFF gives the bytes 10 and -1.
	    int b = Integer.parseInt(hex,16);
	    bytes[j++]=(byte)b;
	}
	return bytes;
    }

    /**
     * Package-level view of the same static field returned by getBrowserConfig.
     */
    static BrowserConfig getConfig(){
	return browserConfig;
    }

    static File getMibFile(){
	return mibFile;
    }

    /**
     * Returns the file it just stored, so callers can store and use it in one expression.
     */
    static File setMibFile(File file){
	mibFile=file;
	return mibFile;
    }

    /**
     * Package-level accessors for the listeners that work on this dialog.
     */
    static JComboBox getLoggingCombo(OptionsDialog d){
	return d.loggingCombo;
    }

    static JTextField getRetriesField(OptionsDialog d){
	return d.retriesField;
    }

    static JTextField getTimeoutField(OptionsDialog d){
	return d.timeoutField;
    }

    static JTextField getTrapPortField(OptionsDialog d){
	return d.trapPortField;
    }

    static JTextField getCharNumField(OptionsDialog d){
	return d.charNumField;
    }

    static JTextField getAgentPortField(OptionsDialog d){
	return d.agentPortField;
    }

    static JCheckBox getLenientCheck(OptionsDialog d){
	return d.lenientCheck;
    }

    static JCheckBox getSingleTreeCheck(OptionsDialog d){
	return d.singleTreeCheck;
    }

    /**
     * Only this setter and isModified touch the flag; the constructors reset it to false for each
     * new dialog.
     */
    static void setModified(OptionsDialog d, boolean modified){
	d.modified = modified;
    }

    static boolean isModified(OptionsDialog d){
	return d.modified;
    }

    /**
     * Lets listener classes trigger saveSettings, which writes only the default-agent values and
     * only when at least one of them changed.
     */
    static void saveFromFields(OptionsDialog d){
	d.saveSettings();
    }

    static EditableTable getMibTable(OptionsDialog d){
	return d.mibTable;
    }

    static EditableTable getAgentTable(OptionsDialog d){
	return d.agentTable;
    }

    static EditableTable getTrapTable(OptionsDialog d){
	return d.trapTable;
    }

    static JComboBox getVersionCombo(OptionsDialog d){
	return d.versionCombo;
    }

    static JTextField getUserField(OptionsDialog d){
	return d.userField;
    }

    static JComboBox getAuthCombo(OptionsDialog d){
	return d.authAlgCombo;
    }

    static JPasswordField getAuthPwdField(OptionsDialog d){
	return d.authPwdField;
    }

    static JComboBox getPrivCombo(OptionsDialog d){
	return d.privAlgCombo;
    }

    static JPasswordField getPrivPwdField(OptionsDialog d){
	return d.privPwdField;
    }
}
