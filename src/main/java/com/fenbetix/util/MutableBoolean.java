package com.fenbetix.util;

/**
 * A boolean that a called method can set for its caller.
 */
public class MutableBoolean
{
	private boolean value;

	public MutableBoolean(boolean value)
	{
		this.value = value;
	}

	public boolean getValue()
	{
		return value;
	}

	public void setValue(boolean value)
	{
		this.value = value;
	}
}
