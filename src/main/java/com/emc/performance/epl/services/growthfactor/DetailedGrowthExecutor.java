/*
 * Growth executor for a detailed configuration: it builds its system through SystemFactory using
 * the shared client string, or wraps a system that is already built and leaves config null.
 */
package com.emc.performance.epl.services.growthfactor;

import com.emc.performance.epl.interfaces.system.ISystem;
import com.emc.performance.epl.interfaces.vmax.configuration.IDetailedConfiguration;
import com.emc.performance.epl.services.SystemFactory;

public class DetailedGrowthExecutor extends GrowthExecutor
{
	IDetailedConfiguration config = null;
	/* Ctor */
	public DetailedGrowthExecutor(IDetailedConfiguration config)
	{
		this.config = config;
		// For a V3 configuration the factory throws RuntimeException on an unrecognized client;
		// for one that is neither V3 nor V4 it returns null.
		system = com.emc.performance.epl.services.SystemFactory.Create(config, clientString);
	}

	/* Ctor */
	public DetailedGrowthExecutor(ISystem system)
	{
		this.system = system;
	}
}
