/*
 * CPU kinds matching VMAXBoardType minus NA, for which convertVmaxTypeToCpuType throws.
 */
package com.emc.performance.epl.model.vmax.definitions;

public enum VMAXCpuType
{
	Lapis,

	Alex,

	Ruby,

	Luna,

	Thunderbolt;

	public int getValue()
	{
		return this.ordinal();
	}

	public static VMAXCpuType forValue(int value)
	{
		return values()[value];
	}
}
