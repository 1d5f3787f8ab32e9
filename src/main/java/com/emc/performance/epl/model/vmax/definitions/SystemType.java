/*
 * Three system kinds, each valued by its declaration position; forValue indexes values() directly.
 */
package com.emc.performance.epl.model.vmax.definitions;

public enum SystemType
{
	OS,

	MF,

	Mixed;

	public int getValue()
	{
		return this.ordinal();
	}

	public static SystemType forValue(int value)
	{
		return values()[value];
	}
}
