/*
 * Describes one SNMP agent: its address and port, protocol version, read and write communities,
 * and v3 user credentials. A single string such as "host:port" or "host@port" is parsed by the
 * constructor and printed back the same way by toString, which also drives equals and hashCode.
 * set() replaces every setting at once and reports whether any of them changed.
 */
package com.fenbetix.util;

import com.fenbetix.snmp.SnmpConstants;

import java.io.Serializable;

/**
 * Identity is toString(): address plus port, compared ignoring case, and hashCode uses the same
 * string in lower case.
 */
public class SnmpTarget implements Serializable
{
	String ipAddress;
	int port;
	
	/**
	 * Stays 2 unless the five-argument constructor or set() supplies a version; isSnmpV3 checks
	 * for 3.
	 */
	int version=2;

	String readCommunity="";
	String writeCommunity="";

	
	String user="";


	public static final String MD5 = "MD5";
	public static final String SHA = "SHA";
	String authProtocol=MD5;
	String authPasswd="";

	String privProtocol="DES";
	String privPasswd="";

	String contextName="";
	
	boolean enabled=false;

	public SnmpTarget(String target)
	{
		int colonIndex = target.indexOf(":");
		int atIndex = target.indexOf("@");
		ipAddress=target;
		port=SnmpConstants.DEFAULT_SNMP_AGENT_PORT;

		if (atIndex>0)
		{
			ipAddress=target.substring(0, atIndex);
			port=Integer.parseInt(target.substring(atIndex+1));
		}
		else
		if(colonIndex>0 && target.indexOf(":", colonIndex+1)<0)
		{
			ipAddress=target.substring(0, colonIndex);
			port=Integer.parseInt(target.substring(colonIndex+1));
		}
	}




	public SnmpTarget(String ipAddress, int port)
	{
		this.ipAddress=ipAddress;
		this.port=port;
	}



	public SnmpTarget(String ipAddress, int port, int version, String readCommunity, String writeCommunity)
	{
		this.ipAddress=ipAddress;
		this.port=port;

		this.version = version;
		this.readCommunity = readCommunity;
		this.writeCommunity = writeCommunity;
	}

	public SnmpTarget(String ipAddress, int port, String readCommunity, String writeCommunity)
	{
		this.ipAddress=ipAddress;
		this.port=port;
		this.readCommunity = readCommunity;
		this.writeCommunity = writeCommunity;
	}

	public SnmpTarget(String ipAddress, int port, String readCommunity)
	{
		this.ipAddress=ipAddress;
		this.port=port;
		this.readCommunity = readCommunity;
	}


	/**
	 * A null or empty protocol keeps the current value (MD5 or DES by default); the other fields
	 * are overwritten even with null.
	 */
	public void setV3Params(String user, String authProtocol, String authPasswd, String privProtocol, String privPasswd, String contextName)
	{
		this.user = user;
		if (authProtocol!=null && authProtocol.length()>0)
		this.authProtocol = authProtocol;
		this.authPasswd = authPasswd;
		if (privProtocol!=null && privProtocol.length()>0)
		this.privProtocol = privProtocol;
		this.privPasswd = privPasswd;
		this.contextName = contextName;
	}


	private static boolean sameValue(String o1, String o2)
	{
		return Bytes.equals(o1, o2);
	}


	public void setCommunity(String community)
	{
		readCommunity = community;
	}


	public void setPort(int port)
	{
		this.port = port;
	}


	/**
	 * Lowercasing keeps the hash consistent with the case-insensitive equals.
	 */
	public int hashCode()
	{
		return toString().toLowerCase().hashCode();
	}


	/**
	 * Each argument is compared with the current value before being assigned. Port and version are
	 * compared as decimal text and then parsed, so a bad number throws after earlier fields have
	 * already been replaced.
	 */
	public boolean set(String ip, String port, String version, String readCommunity, String writeCommunity,
	String userName, String authProtocol, String authPass, String privProtocol, String privPass,
	String contextName)
	{
		boolean same=true;
		same &= sameValue(ip, ipAddress);
		ipAddress=ip;

		same &= sameValue(port, ""+this.port);
		this.port = Integer.parseInt(port);

		same &= sameValue(version, ""+this.version);
		this.version = Integer.parseInt(version);

		same &= sameValue(readCommunity, this.readCommunity);
		this.readCommunity = readCommunity;

		same &= sameValue(writeCommunity, this.writeCommunity);
		this.writeCommunity = writeCommunity;

		same &= sameValue(userName, user);
		this.user = userName;

		same &= sameValue(authProtocol, this.authProtocol);
		this.authProtocol = authProtocol;

		same &= sameValue(authPass, authPasswd);
		this.authPasswd = authPass;

		same &= sameValue(privProtocol, this.privProtocol);
		this.privProtocol = privProtocol;

		same &= sameValue(privPass, privPasswd);
		this.privPasswd = privPass;

		same &= sameValue(contextName, this.contextName);
		this.contextName = contextName;

		// same stays true only if every pair matched, so the result is true when anything changed.
		return !same;
	}


	public String getIpAddress()
	{
		return ipAddress;
	}


	public String getHost()
	{
		return ipAddress;
	}


	public int getPort()
	{
		return port;
	}


	public int getVersion()
	{
		return version;
	}


	public String getReadCommunity()
	{
		return readCommunity;
	}


	public String getWriteCommunity()
	{
		return writeCommunity;
	}



	public boolean isSnmpV3()
	{
		return (version==3);
	}


	public String getAuth()
	{
		return authProtocol;
	}


	public String getAuthPasswd()
	{
		return authPasswd;
	}


	public String getUser()
	{
		return user;
	}


	public String getContextName()
	{
		return contextName;
	}


	public int getPriv()
	{
		if (privProtocol==null)
		return 0;

		// Null or "DES" in any case yields 0; any other protocol, such as "AES", yields 1.
		if (privProtocol.equalsIgnoreCase("DES"))
		return 0;

		return 1;
	}


	public String getPrivPasswd()
	{
		return privPasswd;
	}



	public String toString()
	{
		// On the default port the bare address is printed, which the one-argument constructor
		// reads back as the default port.
		if (port==SnmpConstants.DEFAULT_SNMP_AGENT_PORT)
			return ipAddress;
		String target = ipAddress + ":" + port;
		// addresses containing several colons use '@' before the port
		int colonIndex = ipAddress.indexOf(":");
		// For example, "fe80::1" on port 1161 prints "fe80::1@1161", which the string constructor
		// splits at the '@'.
		if (colonIndex>0 && ipAddress.indexOf(":", colonIndex+1)>0)
			target = ipAddress + "@" + port;
			
		return target;
	}


	public boolean equals(Object o)
	{
		if(o==null) return false;
		// Compares against any object's toString, so a plain String such as "HOST:1161" can equal
		// a target; communities, version and credentials play no part.
		return this.toString().equalsIgnoreCase(o.toString());
	}

}
