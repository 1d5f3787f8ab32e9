/*
 * Component kinds of an array; VMAXArrayData resolves converters by matching a name against these
 * constants, so renaming one changes that lookup.
 */
package com.emc.performance.epl.model.vmax.definitions;

public enum VMAXComponent
{
	FEChannel,

	BEChannel,

	DxChannel,

	RdfChannel,

	OrChannel,

	CPU,

	PhysicalCore,

	LogicalCore,

	Board,

	Fabric,

	Memory,

	Dae,

	Disk,

	Emulation,

	Set,

	StorageSystem,

	StorageGroup,

	RdfGroup,

	DataPool,

	ThinDevice,

	DataDevice,

	ThinDevicePoolInfo;

	public int getValue()
	{
		return this.ordinal();
	}

	public static VMAXComponent forValue(int value)
	{
		return values()[value];
	}
}
