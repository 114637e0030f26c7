package com.fenbetix.util;

/**
 * Thrown when a MIB cannot be parsed. The error code tells what went wrong: 0 no module name,
 * 1 an import or a data type that cannot be resolved, 2 a syntax error.
 */
public class MibParseException extends Exception
{
	int lineNumber;
	int errorCode;
	String mibModuleName;
	/** The module an unresolved name should be imported from, or null. */
	String importMibModuleName;

	/**
	 * @param message the error text
	 * @param lineNumber the line of the error, -1 when not known
	 */
	public MibParseException(String message, int lineNumber)
	{
		super(message);
		this.lineNumber = lineNumber;
	}

	public void setErrorCode(int errorCode)
	{
		this.errorCode = errorCode;
	}

	public void setMibModuleName(String mibModuleName)
	{
		this.mibModuleName = mibModuleName;
	}

	public void setImportMibModuleName(String importMibModuleName)
	{
		this.importMibModuleName = importMibModuleName;
	}
}
