package com.fenbetix.mibbrowser.ui;

/**
 * An OID together with what came with it: the returned SnmpValue for result rows and table
 * cells, or the MIB syntax for tree nodes. Its text is the OID, so the result table's first
 * column and the OID combo show the OID.
 */
public class OIDInfo
{
	public String oid;
	public Object value;

	public OIDInfo(String oid, Object value)
	{
		this.oid = oid;
		this.value = value;
	}

	public String toString()
	{
		return oid;
	}
}
