/*
 * Pairs a system with its growth factor, both kept as public mutable fields.
 */
package com.emc.performance.epl.services.growthfactor;

import com.emc.performance.epl.interfaces.system.ISystem;

public class GrowthFactorResult
{
	public ISystem System;
	public double GrowthFactor;

	public GrowthFactorResult(ISystem system, double growthFactor)
	{
		System = system;
		GrowthFactor = growthFactor;
	}
}
