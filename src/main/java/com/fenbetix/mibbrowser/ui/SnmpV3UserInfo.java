package com.fenbetix.mibbrowser.ui;

import java.io.Serializable;

import com.fenbetix.util.Bytes;

/**
 * This class keeps track of the USM user information used in
 * SNMPv3. The user info could include Engine ID, user name,
 * authentication protocol, authentication password,
 * privacy protocol, privacy password, and security level.
 * 
 */
public class SnmpV3UserInfo implements Serializable {	
	
	/**
	 * Every field is package-visible, so classes in this package can change it without going
	 * through set().
	 */
	String username = "";
	String engineId;
	public static final String MD5  = "MD5";
	public static final String SHA  = "SHA";
	String authProtocol = MD5;
	String authPasswd = "";
	String privProtocol = "DES";
	String privPasswd = "";
	String securityLevel = "auth, priv";
	
	public SnmpV3UserInfo(String name) {
		username = name;
	}
	
	public SnmpV3UserInfo(String name, String eid) {
		username = name;
		engineId = eid;
	}
	
	public SnmpV3UserInfo(String name, String eid, String auth, 
						String authPasswd, String priv, String privPasswd,
						String securityLevel) {
		username = name;
		engineId = eid;
		authProtocol = auth;
		this.authPasswd = authPasswd;
		privProtocol = priv;
		this.privPasswd = privPasswd;
		this.securityLevel = securityLevel;
	}
	
	private static boolean equalsNullSafe(String a, String b) {
		return Bytes.equals(a, b);
	}
	
	/**
	 * The hash uses only the username and engine id, the same two fields that equals compares.
	 */
	public int hashCode() {
		// Each char is folded as equalsIgnoreCase folds it, so equal infos hash alike in any locale.
		String s = toString();
		int h = 0;
		for (int i = 0; i < s.length(); i++)
			h = 31 * h + Character.toLowerCase(Character.toUpperCase(s.charAt(i)));
		return h;
	}
	
	public boolean set(String uname, String eid, String auth, String authPasswd,
					String pri, String priPasswd, String security) {
		// Each step ANDs whether the old and new values match, so the negated result is true when
		// at least one field differs. Every field is assigned whether or not it matched.
		boolean same = equalsNullSafe(uname, username);
		username = uname;
		same &= equalsNullSafe(eid, engineId);
		engineId = eid;
		same &= equalsNullSafe(auth, authProtocol);
		authProtocol = auth;
		same &= equalsNullSafe(authPasswd, this.authPasswd);
		this.authPasswd = authPasswd;
		same &= equalsNullSafe(pri, privProtocol);
		this.privProtocol = pri;
		same &= equalsNullSafe(priPasswd, privPasswd);
		this.privPasswd = priPasswd;
		same &= equalsNullSafe(security, securityLevel);
		securityLevel = security;

		return !same;
	}
	
	public String getUsername() {
		return username;
	}
	
	public String getEngineID() {
		return engineId;
	}

	public String getAuth() {
		return authProtocol;
	}
	
	public String getAuthPasswd() {
		return authPasswd;
	}
	
	/**
	 * Returns 0 for DES or when no privacy protocol is set, 1 otherwise.
	 */
	public int getPriv() {
		if (privProtocol == null) {
			return 0;
		}
		return privProtocol.equalsIgnoreCase("DES") ? 0 : 1;
	}
	
	public String getPrivPasswd() {
		return privPasswd;
	}
	
	public String getSecurityLevel() {
		return securityLevel;
	}
	
	public String toString() {
		// A null engine id gives text such as "bob:null".
		return username + ":" + engineId;
	}
	
	/**
	 * Only compare username and engine id.
	 */
	public boolean equals(Object other) {
		if (other == null) {
			return false;
		}
		// Case is ignored, and any object whose toString gives the same "user:engine" text counts
		// as equal.
		return toString().equalsIgnoreCase(other.toString());
	}
}
