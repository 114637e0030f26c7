/*
 * A serializable holder that pairs a result value with an optional error message. Either field may
 * be left null by the constructors, and getValue returns the value typed as Object.
 */
package com.fenbetix.mibbrowser.ui;

import java.io.Serializable;

public class ResultValue implements Serializable
{
	private Serializable value;

	private String errorMessage;

	public ResultValue()
	{}

	public ResultValue(Serializable v)
	{
		value = v;
	}

	public ResultValue(Serializable v, String err)
	{
		value = v;
		errorMessage = err;
	}

	public Object getValue()
	{
		return value;
	}

	public void setValue(Serializable v)
	{
		value = v;
	}

	public String getErrorMessage()
	{
		return errorMessage;
	}

	public void setErrorMessage(String msg)
	{
		errorMessage = msg;
	}
}
