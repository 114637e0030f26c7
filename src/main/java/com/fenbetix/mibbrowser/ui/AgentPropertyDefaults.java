package com.fenbetix.mibbrowser.ui;

import com.fenbetix.snmp.SnmpConstants;
import com.fenbetix.util.SnmpTarget;

/**
 * Process-wide holder of default agent settings, used to fill in SnmpTarget objects that lack
 * their own values.
 */
public class AgentPropertyDefaults {
	/**
	 * Created eagerly, so the null check in getInstance only matters if this field is ever
	 * cleared.
	 */
	private static AgentPropertyDefaults instance = new AgentPropertyDefaults();
	
	/**
	 * Zero means unset; getPort turns it into 161.
	 */
	private int port;
	private int version = 2;
	
	private String readCommunity = "public";
	private String writeCommunity = "private";
	private String user = "";
	private String auth = "MD5";
	private String authPwd = "";
	private String privacy = "DES";
	private String privacyPwd = "";
	private String contextName = "";
	
	private AgentPropertyDefaults() {		
	}

	public static AgentPropertyDefaults getInstance() {
		if (instance == null) {
			instance = new AgentPropertyDefaults();
		}
		return instance;
	}
	
	/**
	 * Replaces every field, including the SNMPv3 ones. Null strings are stored as given and only
	 * normalised by the getters.
	 */
	public void setDefaultProperties(int port, String readCommunity, String writeCommunity, int version, String user, String auth, String authPwd, String privacy, String privacyPwd, String contextName) {
		this.port = port;
		this.version = version;
		this.readCommunity = readCommunity;
		this.writeCommunity = writeCommunity;
		this.user = user;
		this.auth = auth;
		this.authPwd = authPwd;
		this.privacy = privacy;
		this.privacyPwd = privacyPwd;
		this.contextName = contextName;
	}
	
	/**
	 * Changes only port, version and communities; user, auth, privacy and context keep their
	 * previous values.
	 */
	public void setDefaultProperties(int port, String readCommunity, String writeCommunity, int version) {
		this.port = port;
		this.version = version;
		this.readCommunity = readCommunity;
		this.writeCommunity = writeCommunity;
	}
	
	/**
	 * Zero counts as unset and is stored and returned as 161, the standard SNMP agent port.
	 */
	public int getPort() {
		if (port == 0) {
			port = SnmpConstants.DEFAULT_SNMP_AGENT_PORT;
		}
		return port;
	}

	/**
	 * @param port The port to set.
	 */
	public void setPort(int port) {
		this.port = port;
	}

	/**
	 * @return Returns the readCommunity.
	 */
	public String getReadCommunity() {
		// Null or whitespace-only becomes "". Other values are returned untrimmed, so " public "
		// stays as it is.
		if (readCommunity != null) {
			if (readCommunity.trim().length() == 0)
				readCommunity = "";
		} else
			readCommunity = "";
		return readCommunity;
	}

	/**
	 * @param readCommunity The readCommunity to set.
	 */
	public void setReadCommunity(String readCommunity) {
		this.readCommunity = readCommunity;
	}

	/**
	 * @return Returns the writeCommunity.
	 */
	public String getWriteCommunity() {
		if (writeCommunity != null) {
			if (writeCommunity.trim().length() == 0)
				writeCommunity = "";
		} else
			writeCommunity = "";

		return writeCommunity;
	}

	/**
	 * @param writeCommunity The writeCommunity to set.
	 */
	public void setWriteCommunity(String writeCommunity) {
		this.writeCommunity = writeCommunity;
	}

	/**
	 * @return Returns the version.
	 */
	public int getVersion() {
		// Zero counts as unset and becomes 2, the same as the field's initial value.
		if(version == 0) {
			version = 2;
		}
		return version;
	}

	/**
	 * @param version The version to set.
	 */
	public void setVersion(int version) {
		this.version = version;
	}

	/**
	 * @return Returns the user.
	 */
	public String getUser() {
		if (user != null) {
			if (user.trim().length() == 0)
				user = "";
		} else
			user = "";

		return user;
	}

	/**
	 * @param user The user to set.
	 */
	public void setUser(String user) {
		this.user = user;
	}

	/**
	 * @return Returns the auth.
	 */
	public String getAuth() {
		// A null or blank value falls back to MD5, the field's initial default.
		if (auth != null) {
			if (auth.trim().length() == 0)
				auth = "MD5";

		} else
			auth = "MD5";
		return auth;
	}

	/**
	 * @param auth The auth to set.
	 */
	public void setAuth(String auth) {
		this.auth = auth;
	}

	/**
	 * @return Returns the authPwd.
	 */
	public String getAuthPwd() {
		if (authPwd != null) {
			if (authPwd.trim().length() == 0)
				authPwd = "";

		} else
			authPwd = "";
		return authPwd;
	}

	/**
	 * @param authPwd The authPwd to set.
	 */
	public void setAuthPwd(String authPwd) {
		this.authPwd = authPwd;
	}

	/**
	 * @return Returns the privacy.
	 */
	public String getPrivacy() {
		// A null or blank value falls back to DES, the field's initial default.
		if (privacy != null) {
			if (privacy.trim().length() == 0)
				privacy = "DES";

		} else
			privacy = "DES";
		return privacy;
	}

	/**
	 * @param privacy The privacy to set.
	 */
	public void setPrivacy(String privacy) {
		this.privacy = privacy;
	}

	/**
	 * @return Returns the privacyPwd.
	 */
	public String getPrivacyPwd() {
		if (privacyPwd != null) {
			if (privacyPwd.trim().length() == 0)
				privacyPwd = "";
		} else
			privacyPwd = "";
		return privacyPwd;
	}

	/**
	 * @param privacyPwd The privacyPwd to set.
	 */
	public void setPrivacyPwd(String privacyPwd) {
		this.privacyPwd = privacyPwd;
	}

	/**
	 * @return Returns the contextName.
	 */
	public String getContextName() {
		// Not normalised like the other getters, so this can return null.
		return contextName;
	}

	/**
	 * Reads the fields directly rather than the getters, so an unset port is sent as "0" and null
	 * strings stay null. Keeps the target's own IP address, changes the given object and returns
	 * that same object.
	 */
	public SnmpTarget fillAgentPropWithDefault(SnmpTarget agentProp) {
		
		agentProp.set(
				agentProp.getIpAddress(),
				port + "", 
				version + "", 
				readCommunity,
				writeCommunity,
				user, 
				auth,
				authPwd, 
				privacy, 
				privacyPwd, 
				contextName);
		
		return agentProp;
	}

	/**
	 * Fills properties parsed from the typed text with the defaults, which replace the port as
	 * well, and puts back a port typed after the host.
	 */
	public SnmpTarget fillAgentPropWithDefault(SnmpTarget agentProp, String typed) {
		int typedPort = agentProp.getPort();
		boolean portTyped = !agentProp.getIpAddress().equals(typed);
		fillAgentPropWithDefault(agentProp);
		if (portTyped)
			agentProp.setPort(typedPort);
		return agentProp;
	}

}
