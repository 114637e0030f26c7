package com.fenbetix.mibbrowser.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.table.DefaultTableModel;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.fenbetix.monitor.chart.PercentColor;
import com.fenbetix.monitor.chart.PortUtilConfig;
import com.fenbetix.snmp.Mibs;
import com.fenbetix.snmp.SnmpConstants;
import com.fenbetix.util.AppSettings;
import com.fenbetix.util.ErrorLogger;
import com.fenbetix.util.SnmpTarget;

/**
 * The settings kept in mibbrowser.xml: general options, main window bounds, defaults for new
 * agents, the agent list, the MIB files to load, the SNMPv3 trap receiver users, the SMTP
 * servers and the port utilization colours. A missing or unreadable file gives the defaults, and
 * every save writes the whole file.
 *
 * <pre>
 * &lt;mibbrowser&gt;
 *   &lt;general snmpRetries snmpTimeout lenientParsing loggingLevel trapPort maxTokenNumber singleTreeRoot maxVbs/&gt;
 *   &lt;window x y width height/&gt;
 *   &lt;defaultAgent port version readCommunity writeCommunity user auth authPassword privacy privacyPassword contextName/&gt;
 *   &lt;agents latest="host[:port]"&gt;&lt;agent address port version ...same as defaultAgent.../&gt;...&lt;/agents&gt;
 *   &lt;mibs&gt;&lt;mib file="mibs/RFC1213.MIB"/&gt;...&lt;/mibs&gt;   (relative files are under the install folder)
 *   &lt;trapUsers&gt;&lt;user name engineID auth authPassword privacy privacyPassword securityLevel/&gt;...&lt;/trapUsers&gt;
 *   &lt;smtp primaryHost primaryFrom primaryUser primaryPassword secondaryHost .../&gt;   (passwords encrypted)
 *   &lt;PortUtilizationConfigure&gt;&lt;refresh interval unit/&gt;&lt;advance&gt;&lt;site percent color/&gt;...&lt;/advance&gt;&lt;/PortUtilizationConfigure&gt;
 * &lt;/mibbrowser&gt;
 * </pre>
 */
public class BrowserConfig {
	static final String[] SMTP_KEYS = {"primaryHost", "primaryFrom", "primaryUser", "primaryPassword",
		"secondaryHost", "secondaryFrom", "secondaryUser", "secondaryPassword"};

	/**
	 * The SMTP settings; every key is present, "" when unset. Passwords stay encrypted here.
	 */
	private static Properties smtpInfo = emptySmtpInfo();

	private final String path;

	private int snmpRetries = SnmpUtil.DEFAULT_SNMPSESSION_RETRIES;
	private int snmpTimeout = SnmpUtil.DEFAULT_SNMPSESSION_TIMEOUT;
	private boolean lenientParsing = true;
	private String loggingLevel = "INFO";
	private int trapPort = SnmpConstants.DEFAULT_SNMP_MANAGER_PORT;
	private int charNum = 10;
	private boolean singleTreeRoot = false;
	private int maxVbs = 1;

	private int locationX = 0;
	private int locationY = 0;
	private int width = 800;
	private int height = 600;

	private Vector agents = new Vector();
	private SnmpTarget latestAgent;
	private Vector mibs = new Vector();
	private Vector trapUsers = new Vector();

	/**
	 * MIB files isMibsChanged found on the table but not loaded, and loaded but not on the table.
	 */
	private Vector addedMibs = new Vector();
	private Vector removedMibs = new Vector();

	public BrowserConfig(String path) {
		this.path = path;
		int port = SnmpConstants.DEFAULT_SNMP_AGENT_PORT;
		String read = "public", write = "private", user = "", auth = "MD5", authPwd = "";
		String priv = "DES", privPwd = "", context = "";
		int version = 2;
		Element root = null;
		File file = new File(path);
		if (file.exists() && file.length() > 0) {
			try {
				root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
			} catch (Exception e) {
				ErrorLogger.error("Cannot read " + path + ", using default settings", e);
			}
		}
		smtpInfo = emptySmtpInfo();
		if (root != null) {
			Element e = child(root, "general");
			if (e != null) {
				snmpRetries = intAttr(e, "snmpRetries", snmpRetries);
				snmpTimeout = intAttr(e, "snmpTimeout", snmpTimeout);
				lenientParsing = boolAttr(e, "lenientParsing", lenientParsing);
				loggingLevel = attr(e, "loggingLevel", loggingLevel);
				trapPort = intAttr(e, "trapPort", trapPort);
				charNum = intAttr(e, "maxTokenNumber", charNum);
				singleTreeRoot = boolAttr(e, "singleTreeRoot", singleTreeRoot);
				maxVbs = intAttr(e, "maxVbs", maxVbs);
			}
			e = child(root, "window");
			if (e != null) {
				locationX = intAttr(e, "x", locationX);
				locationY = intAttr(e, "y", locationY);
				width = intAttr(e, "width", width);
				height = intAttr(e, "height", height);
			}
			e = child(root, "defaultAgent");
			if (e != null) {
				port = intAttr(e, "port", port);
				version = intAttr(e, "version", version);
				read = attr(e, "readCommunity", read);
				write = attr(e, "writeCommunity", write);
				user = attr(e, "user", user);
				auth = attr(e, "auth", auth);
				authPwd = attr(e, "authPassword", authPwd);
				priv = attr(e, "privacy", priv);
				privPwd = attr(e, "privacyPassword", privPwd);
				context = attr(e, "contextName", context);
			}
			e = child(root, "agents");
			if (e != null) {
				NodeList list = e.getElementsByTagName("agent");
				for (int i = 0; i < list.getLength(); i++) {
					SnmpTarget agent = readAgent((Element) list.item(i));
					if (agent != null)
						agents.add(agent);
				}
				String latest = attr(e, "latest", "");
				for (int i = 0; i < agents.size(); i++) {
					if (agents.get(i).toString().equalsIgnoreCase(latest))
						latestAgent = (SnmpTarget) agents.get(i);
				}
			}
			e = child(root, "mibs");
			if (e != null) {
				NodeList list = e.getElementsByTagName("mib");
				for (int i = 0; i < list.getLength(); i++) {
					String f = attr((Element) list.item(i), "file", "");
					if (f.length() > 0)
						addMib(resolveMibFile(f));
				}
			}
			e = child(root, "trapUsers");
			if (e != null) {
				NodeList list = e.getElementsByTagName("user");
				for (int i = 0; i < list.getLength(); i++) {
					Element u = (Element) list.item(i);
					trapUsers.add(new SnmpV3UserInfo(attr(u, "name", ""), attr(u, "engineID", ""),
						attr(u, "auth", "MD5"), attr(u, "authPassword", ""), attr(u, "privacy", "DES"),
						attr(u, "privacyPassword", ""), attr(u, "securityLevel", "auth, priv")));
				}
			}
			e = child(root, "smtp");
			if (e != null) {
				for (int i = 0; i < SMTP_KEYS.length; i++)
					smtpInfo.setProperty(SMTP_KEYS[i], attr(e, SMTP_KEYS[i], ""));
			}
			e = child(root, PortUtilConfig.CONFIGURE_ELEMENT);
			if (e != null) {
				Element refresh = child(e, PortUtilConfig.REFRESH_ELEMENT);
				if (refresh != null)
					PortUtilConfig.setPortUtilInterval(intAttr(refresh, PortUtilConfig.INTERVAL_ATTRIBUTE, PortUtilConfig.DEFAULT_INTERVAL));
				Element advance = child(e, PortUtilConfig.ADVANCE_ELEMENT);
				if (advance != null) {
					List colors = new Vector();
					NodeList list = advance.getElementsByTagName(PortUtilConfig.SITE_ELEMENT);
					for (int i = 0; i < list.getLength(); i++) {
						Element site = (Element) list.item(i);
						try {
							colors.add(new PercentColor(attr(site, PortUtilConfig.PERCENT_ATTRIBUTE, "0%"),
								Color.decode(attr(site, PortUtilConfig.COLOR_ATTRIBUTE, "#00ff00"))));
						} catch (NumberFormatException ex) {
							ErrorLogger.error(ex);
						}
					}
					PortUtilConfig.setColorObjectList(colors);
				}
			}
		}
		// New agents take these defaults (port 161 when none is stored).
		AgentPropertyDefaults.getInstance().setDefaultProperties(port, read, write, version, user, auth,
			authPwd, priv, privPwd, context);
	}

	private static Properties emptySmtpInfo() {
		Properties p = new Properties();
		for (int i = 0; i < SMTP_KEYS.length; i++)
			p.setProperty(SMTP_KEYS[i], "");
		return p;
	}

	/**
	 * A relative MIB file is taken from the install folder, so "mibs/RFC1213.MIB" works whatever
	 * the current directory is.
	 */
	private static String resolveMibFile(String f) {
		File file = new File(f);
		if (!file.isAbsolute() && AppSettings.getAppHomeDirectory() != null)
			file = new File(AppSettings.getAppHomeDirectory(), f);
		return file.getPath();
	}

	private static SnmpTarget readAgent(Element e) {
		String address = attr(e, "address", "");
		if (address.length() == 0)
			return null;
		SnmpTarget agent = new SnmpTarget(address, intAttr(e, "port", SnmpConstants.DEFAULT_SNMP_AGENT_PORT), intAttr(e, "version", 2),
			attr(e, "readCommunity", ""), attr(e, "writeCommunity", ""));
		agent.setV3Params(attr(e, "user", ""), attr(e, "auth", "MD5"), attr(e, "authPassword", ""),
			attr(e, "privacy", "DES"), attr(e, "privacyPassword", ""), attr(e, "contextName", ""));
		return agent;
	}

	private static Element child(Element parent, String name) {
		NodeList list = parent.getElementsByTagName(name);
		return list.getLength() == 0 ? null : (Element) list.item(0);
	}

	private static String attr(Element e, String name, String def) {
		return e.hasAttribute(name) ? e.getAttribute(name) : def;
	}

	private static int intAttr(Element e, String name, int def) {
		try {
			return Integer.parseInt(attr(e, name, "" + def).trim());
		} catch (NumberFormatException ex) {
			return def;
		}
	}

	private static boolean boolAttr(Element e, String name, boolean def) {
		return "true".equalsIgnoreCase(attr(e, name, "" + def).trim());
	}

	private static String orEmpty(String s) {
		return s == null ? "" : s;
	}

	/*
	 * General settings.
	 */

	public int getSnmpRetries() {
		return snmpRetries;
	}

	/**
	 * In seconds.
	 */
	public int getSnmpTimeout() {
		return snmpTimeout;
	}

	public boolean isLenientParsing() {
		return lenientParsing;
	}

	public String getLoggingLevel() {
		return loggingLevel;
	}

	public int getDefaultTrapPort() {
		return trapPort;
	}

	/**
	 * The number of OID tokens a trap description keeps.
	 */
	public int getDefaultCharacterNum() {
		return charNum;
	}

	public boolean isSingleTreeRoot() {
		return singleTreeRoot;
	}

	/**
	 * Variable bindings per request when a table is fetched.
	 */
	public int getMaxVbs() {
		return maxVbs;
	}

	/**
	 * Stores the general settings; a negative maxVbs keeps the stored one. Returns true if any
	 * value changed.
	 */
	public boolean setGeneral(int retries, int timeout, boolean lenient, String logLevel, int trapPort,
			int charNum, boolean singleTree, int maxVbs) {
		boolean changed = retries != snmpRetries || timeout != snmpTimeout || lenient != lenientParsing
			|| !loggingLevel.equals(logLevel) || trapPort != this.trapPort || charNum != this.charNum
			|| singleTree != singleTreeRoot || (maxVbs >= 0 && maxVbs != this.maxVbs);
		snmpRetries = retries;
		snmpTimeout = timeout;
		lenientParsing = lenient;
		loggingLevel = logLevel;
		this.trapPort = trapPort;
		this.charNum = charNum;
		singleTreeRoot = singleTree;
		if (maxVbs >= 0)
			this.maxVbs = maxVbs;
		return changed;
	}

	public void saveGeneral() {
		save();
	}

	/*
	 * Main window.
	 */

	public int getLocationX() {
		return locationX;
	}

	public int getLocationY() {
		return locationY;
	}

	public Dimension getSize() {
		return new Dimension(width, height);
	}

	/**
	 * Takes the main window bounds and the selected agent of the address combo.
	 */
	public void updateUI() {
		Frame frame = MibBrowser.getFrame();
		if (frame != null) {
			locationX = frame.getX();
			locationY = frame.getY();
			width = frame.getWidth();
			height = frame.getHeight();
		}
		JComboBox combo = AddressComboRegistry.getAddressCombo();
		if (combo != null && combo.getSelectedItem() instanceof SnmpTarget)
			latestAgent = (SnmpTarget) combo.getSelectedItem();
	}

	/*
	 * Agents.
	 */

	/**
	 * The stored defaults for new agents, already handed to AgentPropertyDefaults when the file
	 * was read.
	 */
	public AgentPropertyDefaults getDefaultAgentProperties() {
		return AgentPropertyDefaults.getInstance();
	}

	public void saveAgentDefault(AgentPropertyDefaults defaults) {
		save();
	}

	public SnmpTarget[] getAgents() {
		SnmpTarget[] result = new SnmpTarget[agents.size()];
		agents.copyInto(result);
		return result;
	}

	public SnmpTarget getLatestAgent() {
		return latestAgent;
	}

	/**
	 * Replaces an equal agent (same address and port) or appends it, and makes it the latest.
	 */
	public void addAgent(SnmpTarget agent) {
		int i = agents.indexOf(agent);
		if (i >= 0)
			agents.set(i, agent);
		else
			agents.add(agent);
		latestAgent = agent;
	}

	/**
	 * Rebuilds the agent list from the rows of the Options agent table and writes the file.
	 */
	public void saveAgents(DefaultTableModel model) {
		Vector list = new Vector();
		for (int r = 0; r < model.getRowCount(); r++) {
			String[] c = rowCells(model, r, 11);
			try {
				SnmpTarget agent = new SnmpTarget(c[0], Integer.parseInt(c[1].trim()), Integer.parseInt(c[2].trim()), c[3], c[4]);
				agent.setV3Params(c[5], c[6], c[7], c[8], c[9], c[10]);
				list.add(agent);
			} catch (NumberFormatException e) {
				ErrorLogger.error("Agent row " + r + " skipped", e);
			}
		}
		agents = list;
		if (latestAgent != null && !agents.contains(latestAgent))
			latestAgent = null;
		save();
	}

	/**
	 * The first n cells of the row as text; a missing column or an empty cell gives "".
	 */
	private static String[] rowCells(DefaultTableModel model, int r, int n) {
		String[] c = new String[n];
		for (int i = 0; i < n; i++) {
			Object v = i < model.getColumnCount() ? model.getValueAt(r, i) : null;
			c[i] = v == null ? "" : v.toString();
		}
		return c;
	}

	/**
	 * Takes the agents of the address combo and its selected one as the latest, then writes the
	 * file.
	 */
	public void save(JComboBox addressCombo) {
		Vector list = new Vector();
		for (int i = 0; i < addressCombo.getItemCount(); i++) {
			Object item = addressCombo.getItemAt(i);
			if (item instanceof SnmpTarget && !list.contains(item))
				list.add(item);
		}
		agents = list;
		if (addressCombo.getSelectedItem() instanceof SnmpTarget)
			latestAgent = (SnmpTarget) addressCombo.getSelectedItem();
		save();
	}

	/*
	 * SNMPv3 trap receiver users.
	 */

	public SnmpV3UserInfo[] getTraps() {
		SnmpV3UserInfo[] result = new SnmpV3UserInfo[trapUsers.size()];
		trapUsers.copyInto(result);
		return result;
	}

	/**
	 * Rows of the Options trap user table: user, engine ID, auth, auth password, privacy,
	 * privacy password, security level.
	 */
	public void saveTraps(DefaultTableModel model) {
		Vector list = new Vector();
		for (int r = 0; r < model.getRowCount(); r++) {
			String[] c = rowCells(model, r, 7);
			list.add(new SnmpV3UserInfo(c[0], c[1], c[2], c[3], c[4], c[5], c[6]));
		}
		trapUsers = list;
		save();
	}

	/*
	 * MIB files.
	 */

	public String[] getMibsInConfig() {
		String[] result = new String[mibs.size()];
		mibs.copyInto(result);
		return result;
	}

	public String[] getMibName() {
		return getMibsInConfig();
	}

	public void addMib(String file) {
		if (!mibs.contains(file))
			mibs.add(file);
	}

	public void removeMib(String file) {
		mibs.remove(file);
	}

	/**
	 * Compares the files of the Options MIB table with the loaded MIBs and remembers the
	 * difference for removeOthers and saveMibs.
	 */
	public boolean isMibsChanged(DefaultTableModel model) {
		Vector table = new Vector();
		for (int r = 0; r < model.getRowCount(); r++)
			table.add(model.getValueAt(r, 0).toString());
		String[] loaded = MibLoaderThread.getMibs();
		Vector loadedList = new Vector();
		for (int i = 0; i < loaded.length; i++)
			loadedList.add(loaded[i]);
		addedMibs = new Vector(table);
		addedMibs.removeAll(loadedList);
		removedMibs = loadedList;
		removedMibs.removeAll(table);
		return addedMibs.size() > 0 || removedMibs.size() > 0;
	}

	/**
	 * When the list changed, unloads the MIBs the table no longer holds.
	 */
	public void removeOthers(boolean changed) {
		if (!changed)
			return;
		for (int i = 0; i < removedMibs.size(); i++) {
			String f = (String) removedMibs.get(i);
			Mibs.unloadMib(f);
			MibLoaderThread.removeMib(f);
			removeMib(f);
		}
	}

	/**
	 * Takes the MIB list from the table, writes the file and rebuilds the MIB tree, loading the
	 * files added to the table.
	 */
	public void saveMibs(DefaultTableModel model) {
		Vector list = new Vector();
		for (int r = 0; r < model.getRowCount(); r++)
			list.add(model.getValueAt(r, 0).toString());
		mibs = list;
		save();
		if (MibBrowserFrame.getTree() != null) {
			String[] added = new String[addedMibs.size()];
			addedMibs.copyInto(added);
			MibBrowser.reFreshTree(added);
		}
		addedMibs = new Vector();
		removedMibs = new Vector();
	}

	/*
	 * SMTP.
	 */

	/**
	 * All eight SMTP keys, "" when unset; the passwords are encrypted.
	 */
	public static Properties getSMTPInfoByMap() {
		return smtpInfo;
	}

	/**
	 * Stores the given SMTP keys (passwords already encrypted); missing keys become "".
	 */
	public static void setSMTPInfo(Properties info) {
		Properties p = emptySmtpInfo();
		for (int i = 0; i < SMTP_KEYS.length; i++)
			p.setProperty(SMTP_KEYS[i], orEmpty(info.getProperty(SMTP_KEYS[i])));
		smtpInfo = p;
	}

	/*
	 * Port utilization.
	 */

	public void savePortUtilizationConfigure() {
		save();
	}

	/*
	 * Writing.
	 */

	/**
	 * Writes every setting to the file given to the constructor, creating its folder if needed.
	 * Failures are logged.
	 */
	public void save() {
		OutputStream out = null;
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = doc.createElement("mibbrowser");
			doc.appendChild(root);

			Element e = add(doc, root, "general");
			e.setAttribute("snmpRetries", "" + snmpRetries);
			e.setAttribute("snmpTimeout", "" + snmpTimeout);
			e.setAttribute("lenientParsing", "" + lenientParsing);
			e.setAttribute("loggingLevel", orEmpty(loggingLevel));
			e.setAttribute("trapPort", "" + trapPort);
			e.setAttribute("maxTokenNumber", "" + charNum);
			e.setAttribute("singleTreeRoot", "" + singleTreeRoot);
			e.setAttribute("maxVbs", "" + maxVbs);

			e = add(doc, root, "window");
			e.setAttribute("x", "" + locationX);
			e.setAttribute("y", "" + locationY);
			e.setAttribute("width", "" + width);
			e.setAttribute("height", "" + height);

			AgentPropertyDefaults d = AgentPropertyDefaults.getInstance();
			e = add(doc, root, "defaultAgent");
			e.setAttribute("port", "" + d.getPort());
			e.setAttribute("version", "" + d.getVersion());
			e.setAttribute("readCommunity", d.getReadCommunity());
			e.setAttribute("writeCommunity", d.getWriteCommunity());
			e.setAttribute("user", d.getUser());
			e.setAttribute("auth", d.getAuth());
			e.setAttribute("authPassword", d.getAuthPwd());
			e.setAttribute("privacy", d.getPrivacy());
			e.setAttribute("privacyPassword", d.getPrivacyPwd());
			e.setAttribute("contextName", orEmpty(d.getContextName()));

			Element list = add(doc, root, "agents");
			if (latestAgent != null)
				list.setAttribute("latest", latestAgent.toString());
			for (int i = 0; i < agents.size(); i++) {
				SnmpTarget a = (SnmpTarget) agents.get(i);
				e = add(doc, list, "agent");
				e.setAttribute("address", orEmpty(a.getIpAddress()));
				e.setAttribute("port", "" + a.getPort());
				e.setAttribute("version", "" + a.getVersion());
				e.setAttribute("readCommunity", orEmpty(a.getReadCommunity()));
				e.setAttribute("writeCommunity", orEmpty(a.getWriteCommunity()));
				e.setAttribute("user", orEmpty(a.getUser()));
				e.setAttribute("auth", orEmpty(a.getAuth()));
				e.setAttribute("authPassword", orEmpty(a.getAuthPasswd()));
				e.setAttribute("privacy", a.getPriv() == 0 ? "DES" : "AES");
				e.setAttribute("privacyPassword", orEmpty(a.getPrivPasswd()));
				e.setAttribute("contextName", orEmpty(a.getContextName()));
			}

			list = add(doc, root, "mibs");
			for (int i = 0; i < mibs.size(); i++)
				add(doc, list, "mib").setAttribute("file", (String) mibs.get(i));

			list = add(doc, root, "trapUsers");
			for (int i = 0; i < trapUsers.size(); i++) {
				SnmpV3UserInfo u = (SnmpV3UserInfo) trapUsers.get(i);
				e = add(doc, list, "user");
				e.setAttribute("name", orEmpty(u.getUsername()));
				e.setAttribute("engineID", orEmpty(u.getEngineID()));
				e.setAttribute("auth", orEmpty(u.getAuth()));
				e.setAttribute("authPassword", orEmpty(u.getAuthPasswd()));
				e.setAttribute("privacy", u.getPriv() == 0 ? "DES" : "AES");
				e.setAttribute("privacyPassword", orEmpty(u.getPrivPasswd()));
				e.setAttribute("securityLevel", orEmpty(u.getSecurityLevel()));
			}

			e = add(doc, root, "smtp");
			for (int i = 0; i < SMTP_KEYS.length; i++)
				e.setAttribute(SMTP_KEYS[i], orEmpty(smtpInfo.getProperty(SMTP_KEYS[i])));

			list = add(doc, root, PortUtilConfig.CONFIGURE_ELEMENT);
			e = add(doc, list, PortUtilConfig.REFRESH_ELEMENT);
			e.setAttribute(PortUtilConfig.INTERVAL_ATTRIBUTE, "" + PortUtilConfig.getPortUtilInterval());
			e.setAttribute(PortUtilConfig.UNIT_ATTRIBUTE, PortUtilConfig.INTERVAL_UNIT);
			e = add(doc, list, PortUtilConfig.ADVANCE_ELEMENT);
			List colors = PortUtilConfig.getColorObjectList();
			for (int i = 0; colors != null && i < colors.size(); i++) {
				PercentColor pc = (PercentColor) colors.get(i);
				Element site = add(doc, e, PortUtilConfig.SITE_ELEMENT);
				site.setAttribute(PortUtilConfig.PERCENT_ATTRIBUTE, pc.getPercent());
				String rgb = Integer.toHexString(pc.getColor().getRGB() & 0xffffff);
				while (rgb.length() < 6)
					rgb = "0" + rgb;
				site.setAttribute(PortUtilConfig.COLOR_ATTRIBUTE, "#" + rgb);
			}

			File file = new File(path);
			if (file.getAbsoluteFile().getParentFile() != null)
				file.getAbsoluteFile().getParentFile().mkdirs();
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			out = new FileOutputStream(file);
			t.transform(new DOMSource(doc), new StreamResult(out));
		} catch (Exception ex) {
			ErrorLogger.error("Cannot save " + path, ex);
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (Exception ex) {
				ErrorLogger.error(ex);
			}
		}
	}

	private static Element add(Document doc, Element parent, String name) {
		Element e = doc.createElement(name);
		parent.appendChild(e);
		return e;
	}
}
