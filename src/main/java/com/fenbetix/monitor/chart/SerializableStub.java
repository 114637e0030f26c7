/*
 * Serializable class with no state and only an empty public constructor.
 */
package com.fenbetix.monitor.chart;

import java.io.Serializable;

public class SerializableStub implements Serializable
{
	public SerializableStub()
	{
		
	}
}
