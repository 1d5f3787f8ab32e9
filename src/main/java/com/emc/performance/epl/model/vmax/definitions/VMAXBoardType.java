/*
 * Board generations plus NA; forValue indexes values(), so 5 yields NA and 6 throws.
 */
package com.emc.performance.epl.model.vmax.definitions;

public enum VMAXBoardType
{
	Lapis,

	Alexandrite,

	Ruby,

	Luna,

	Thunderbolt,

	NA;

	public int getValue()
	{
		return this.ordinal();
	}

	public static VMAXBoardType forValue(int value)
	{
		return values()[value];
	}
}
