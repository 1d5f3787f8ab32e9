/*
 * Growth executor for a simplified configuration: it builds its system through SystemFactory using
 * the shared client string, or wraps a system that is already built and leaves config null.
 */
package com.emc.performance.epl.services.growthfactor;

import com.emc.performance.epl.interfaces.system.ISystem;
import com.emc.performance.epl.interfaces.vmax.configuration.ISimplifiedConfiguration;
import com.emc.performance.epl.services.SystemFactory;

public class SimplifiedGrowthExecutor extends GrowthExecutor
{
	ISimplifiedConfiguration config = null;

	/* Ctor */
	public SimplifiedGrowthExecutor(ISimplifiedConfiguration config)
	{
		this.config = config;
		// Unless the configuration is an SRDF/A one, the factory throws RuntimeException when the
		// built system rejects the builder's stored client string.
		system = com.emc.performance.epl.services.SystemFactory.Create(config, clientString);
	}

	/* Ctor */
	public SimplifiedGrowthExecutor(ISystem system)
	{
		this.system = system;
	}

}
