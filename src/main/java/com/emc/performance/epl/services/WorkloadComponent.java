package com.emc.performance.epl.services;

import com.emc.performance.epl.interfaces.vmax.definitions.EplIoType;
import com.emc.performance.epl.interfaces.vmax.workload.IWorkloadComponent;

/**
 * This class provides functionality required to manage a workload component.
 *
 */
public class WorkloadComponent implements IWorkloadComponent
{
	/**
	 * Initializes a new instance of the class with the specified workload component properties.
	 *
	 * @param type The type.
	 * @param count The count.
	 * @param size The size.
	 */
	public WorkloadComponent(final EplIoType type, final double count, final double size)
	{
		// Count and size are fixed here because the class has no setters.
		_iotype = type;
		_size = size;
		_count = count;
	}

	/**
	 * Initializes a new instance of the class.
	 */
	public WorkloadComponent()
	{

	}

	/** The I/O Type.*/
	private EplIoType _iotype;
	/** The I/O count.*/
	private double _count;
	/** The internal size.*/
	private double _size;

	/**
	 * Gets the I/O Type.
	 *
	 * @return The I/O Type.
	 */
	@Override
	public final EplIoType getIoType()
	{
		return _iotype;
	}

	/**
	 * Gets the I/O count.
	 *
	 * @return The count.
	 */
	@Override
	public final double getCount()
	{
		return _count;
	}

	/**
	 * Gets the I/O size.
	 *
	 * @return The size.
	 */
	@Override
	public final double getSize()
	{
		return _size;
	}
}
