package com.emc.performance.epl.services;

import com.emc.performance.epl.interfaces.vmax.workload.IApplicationWorkload;
import com.emc.performance.epl.interfaces.vmax.workload.ISystemWorkload;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

/**
 * This class provides functionality required to manage a system workload.
 *
 */
public class SystemWorkload implements ISystemWorkload
{
	/**
	 * Initializes a new instance of the class with the specifed timestamp.
	 *
	 * @param time The timestamp.
	 */
	public SystemWorkload(final LocalDateTime time)
	{
		// The timestamp stays as given here, while the no-argument constructor leaves it at
		// LocalDateTime.MIN.
		_workloadList = new ArrayList<>();
		_timestamp = time;
	}

	/**
	 * Initializes a new instance of the class.
	 */
	public SystemWorkload()
	{
		_workloadList = new ArrayList<>();
	}

	/** The internal list of application workloads.*/
	private List<ApplicationWorkload> _workloadList;
	/** The internal timestamp property.*/
	private LocalDateTime _timestamp = LocalDateTime.MIN;

	/**
	 * Initializes a new instance of the class with the specified timestamp and workload list.
	 *
	 * @param time The timestamp.
	 * @param list The workload list.
	 */
	public SystemWorkload(final LocalDateTime time, final List<ApplicationWorkload> list)
	{
		_timestamp = time;
		// The list is stored as given, not copied, so later changes made by the caller show up in
		// this workload.
		_workloadList = list;
	}

	/**
	 * Adds a workload.
	 * @param wl The workload to add.
	 */
	public final void AddWorkload(final ApplicationWorkload wl)
	{
		// A null list, possible only through the list constructor, is replaced by an empty one on
		// the first add.
		if (_workloadList == null)
		{
			_workloadList = new ArrayList<>();
		}

		_workloadList.add(wl);
	}

	/**
	 * Sets the timestamp.
	 *
	 * @param ts The timestamp.
	 */
	public final void SetTimestamp(final LocalDateTime ts)
	{
		_timestamp = ts;
	}

	/**
	 * Gets the timestamp.
	 *
	 * @return The timestamp.
	 */
	@Override
	public final LocalDateTime getTimeStamp()
	{
		return _timestamp;
	}

	/**
	 * Gets the list of workloads.
	 *
	 * @return The list of workloads.
	 */
	@Override
	public final List<IApplicationWorkload> getApplicationWorkloads()
	{
		// Returns a copy, so adding to or removing from the result leaves this workload unchanged.
		return new ArrayList<IApplicationWorkload>(_workloadList);
	}

	/**
	 * Gets a workload at the specified index.
	 *
	 * @param index The index.
	 * @return The workload, or {@code null} if the index is out of range.
	 */
	@Override
	public final IApplicationWorkload getApplicationWorkload(final int index)
	{
		// An out-of-range index gives null instead of throwing.
		if (index >= 0 && index < _workloadList.size())
		{
			return _workloadList.get(index);
		}

		return null;
	}


	/**
	 * Only ApplicationWorkload instances can be stored; any other implementation fails the cast
	 * with ClassCastException.
	 */
	@Override
	public void addApplicationWorkload(IApplicationWorkload applicationWorkload)
	{
		if (_workloadList == null)
		{
			_workloadList = new ArrayList<>();
		}

		_workloadList.add((ApplicationWorkload)applicationWorkload);
	}

	/**
	 * Removes the first element equal to the argument and does nothing if there is none.
	 */
	@Override
	public void removeApplicationWorkload(IApplicationWorkload applicationWorkload)
	{
		_workloadList.remove(applicationWorkload);
	}

	/**
	 * Unlike getApplicationWorkload, an out-of-range index here throws IndexOutOfBoundsException.
	 */
	@Override
	public void removeApplicationWorkload(int index)
	{
		_workloadList.remove(index);
	}
}
