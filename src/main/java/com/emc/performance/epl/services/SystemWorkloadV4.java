/*
 * Extends the system workload with two BEaaS factors. The constructor copies a source workload's
 * timestamp and application workloads into the new instance. The factors are plain values, read
 * and replaced through the IHaveBEaaS getters and setters.
 */
package com.emc.performance.epl.services;

import com.emc.performance.epl.interfaces.vmax.workload.IApplicationWorkload;
import com.emc.performance.epl.interfaces.vmax.workload.IHaveBEaaS;
import com.emc.performance.epl.interfaces.vmax.workload.ISystemWorkload;

import java.util.List;

public class SystemWorkloadV4 extends SystemWorkload implements IHaveBEaaS
{
	private double faFactorBEaaS;
	private double emFactorBEaaS;

	public SystemWorkloadV4(ISystemWorkload workload, double faFactorBEaaS, double emFactorBEaaS)
	{
		super(workload.getTimeStamp());

		this.emFactorBEaaS = emFactorBEaaS;
		this.faFactorBEaaS = faFactorBEaaS;

		// getApplicationWorkloads returns a new list, so this loop walks a snapshot of the source.
		// addApplicationWorkload casts each entry to ApplicationWorkload, so any other
		// IApplicationWorkload type fails with ClassCastException.
		workload.getApplicationWorkloads().forEach(this::addApplicationWorkload);
	}

	private List<ApplicationWorkload> iappWorkloadToAppWorkload(List<IApplicationWorkload> applicationWorkloads)
	{
		return null;
	}
	@Override
	public double getFaFactorBEaaS()
	{
		return faFactorBEaaS;
	}

	@Override
	public double getEmFactorBEaaS()
	{
		return emFactorBEaaS;
	}

	@Override
	public void setFaFactorBEaaS(double faFactorBEaaS)
	{
		this.faFactorBEaaS = faFactorBEaaS;
	}

	@Override
	public void setEmFactorBEaaS(double emFactorBEaaS)
	{
		this.emFactorBEaaS = emFactorBEaaS;
	}
}
