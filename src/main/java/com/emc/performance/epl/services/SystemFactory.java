package com.emc.performance.epl.services;

import com.emc.performance.epl.interfaces.system.IBasicSystem;
import com.emc.performance.epl.interfaces.system.ISystem;
import com.emc.performance.epl.interfaces.vmax.configuration.IConfiguration;
import com.emc.performance.epl.interfaces.vmax.configuration.IDetailedConfiguration;
import com.emc.performance.epl.interfaces.vmax.configuration.ISimplifiedConfiguration;
import com.emc.performance.epl.interfaces.vmax.vmax3.configuration.IDetailedConfigurationV3;
import com.emc.performance.epl.interfaces.vmax.vmax3.configuration.ISimplifiedBackendConfigurationV3;
import com.emc.performance.epl.interfaces.vmax.vmax4.configuration.IDetailedConfigurationV4;
import com.emc.performance.epl.interfaces.vmax.vmax4.configuration.ISimplifiedConfigurationV4;
import com.emc.performance.epl.model.management.EplInterfaceConverter;
import com.emc.performance.epl.model.management.VMAXBuilder;
import com.emc.performance.epl.model.management.VMAXBuilderV3;
import com.emc.performance.epl.model.management.VMAXBuilderV3PM;
import com.emc.performance.epl.model.management.VMAXBuilderV4;
import com.emc.performance.epl.model.vmax.components.base.BasicVMAXSystem;
import com.emc.performance.epl.model.vmax.components.systems.SimplifiedBackendVMAXSystem;
import com.emc.performance.epl.model.vmax.components.systems.SimplifiedVMAXSystem;
import com.emc.performance.epl.model.vmax.definitions.VMAXComponent;
import com.emc.performance.epl.model.vmax.definitions.VMAXModel;

/**
 * This class is the factory implementation for creating VMAX systems.
 *
 */
public final class SystemFactory
{
	/**
	 * Create a detailed system model.
	 * @param configuration specifies VMAX configuration details.
	 * @return an ISystem that represents the input {@code configuration}.
	 */
	public static ISystem Create(final IDetailedConfiguration configuration, final String client)
	{
		// Only V3 and V4 detailed configurations produce a system. Any other detailed
		// configuration skips both branches and gets null.
		if (configuration instanceof IDetailedConfigurationV3)
		{
			// getBuilder also records the client string the first time one is given, so this must
			// run before the reporting check below.
			final VMAXBuilder vmax3builder = getBuilder(configuration, client);
			final BasicVMAXSystem<VMAXComponent> systemV3 = vmax3builder.BuildDetailedSystem(configuration);

			// The check uses the shared client string, not the client argument. If an earlier call
			// already set it, that earlier value wins. An unrecognized client aborts creation with
			// a RuntimeException.
			if (!systemV3.determineMetricReportingOptions(VMAXBuilder.getClientString()))
			{
				throw new RuntimeException("Unrecognized client was found.");
			}

			return (ISystem) systemV3;
		}
		else if (configuration instanceof IDetailedConfigurationV4)
		{
			// V4 detailed systems are returned without the client reporting check that V3 systems
			// must pass.
			final VMAXBuilder vmax4Builder = getBuilder(configuration, client);
			final BasicVMAXSystem systemV4 = vmax4Builder.BuildDetailedSystem(configuration);

			return (ISystem) systemV4;
		}

		return null;
	}

	/**
	 * Create a simplified system model.
	 * @param configuration specifies VMAX configuration details.
	 * @return an ISystem that represents the input {@code configuration}.
	 */
	public static ISystem Create(final ISimplifiedConfiguration configuration, final String client)
	{
		final VMAXBuilder vmaxBuilder = getBuilder(configuration, client);
		final ISystem simplifiedSystem;

		// SRDF/A configurations are built by their own builder method and skip the client
		// reporting check.
		if (configuration instanceof ISimplifiedSrdfaConfiguration)
		{
			simplifiedSystem = vmaxBuilder.BuildSrdfaSystem((ISimplifiedSrdfaConfiguration) configuration);
		}
		else
		{
			final SimplifiedVMAXSystem simplifiedVMAXSystem = vmaxBuilder.BuildSimplifiedSystem(configuration);
			if (!simplifiedVMAXSystem.determineMetricReportingOptions(VMAXBuilder.getClientString()))
			{
				throw new RuntimeException("Unrecognized client was found.");
			}

			simplifiedSystem = simplifiedVMAXSystem;
		}

		return simplifiedSystem;
	}

	/**
	 * Create a simplified backend-only system model.
	 * @param configuration specifies VMAX configuration details.
	 * @return an IBasicSystem that represents the input {@code configuration}.
	 */
	public static IBasicSystem Create(final ISimplifiedBackendConfigurationV3 configuration, final String client)
	{
		final VMAXBuilder vmax3builder = getBuilder(configuration, client);
		final SimplifiedBackendVMAXSystem v3SimplifiedBackEndSystem = vmax3builder.BuildSimplifiedBackendSystem(configuration);
		if (!v3SimplifiedBackEndSystem.determineMetricReportingOptions(VMAXBuilder.getClientString()))
		{
			throw new RuntimeException("Unrecognized client was found.");
		}

		return v3SimplifiedBackEndSystem;
	}

	/**
	 * Creates a VMAXBuilder based on the supplied configuration
	 * @param iconfig Specifies VMAX configuration details
	 * @return a VMAXBuilder based on the supplied configuration
	 */
	private static VMAXBuilder getBuilder(final IConfiguration iconfig)
	{
		// The V4 interfaces are tested first. Every other configuration goes to a V3-family
		// builder, chosen by its array model.
		if (iconfig instanceof ISimplifiedConfigurationV4 || iconfig instanceof IDetailedConfigurationV4)
		{
			return new VMAXBuilderV4();
		}
		else
		{
			final VMAXModel model = EplInterfaceConverter.getArrayModel(iconfig);
			// PowerMax models need the V3PM builder; all other V3 models use the plain V3 builder.
			if (VMAXModel.isPowerMax(model))
			{
				return new VMAXBuilderV3PM();
			}
			else
			{
				return new VMAXBuilderV3();
			}
		}
	}

	/**
	 * Creates a VMAXBuilder based on the supplied configuration
	 * @param iconfig Specifies VMAX configuration details
	 * @return a VMAXBuilder based on the supplied configuration
	 */
	private static VMAXBuilder getBuilder(final IConfiguration iconfig, final String client)
	{
		final VMAXBuilder builder = getBuilder(iconfig);
		// Locking on the class keeps two threads from both seeing no client and setting one each.
		// The first non-null client wins, later clients are ignored, and a null client never
		// clears or sets the value.
		synchronized (VMAXBuilder.class)
		{
			if (VMAXBuilder.getClientString() == null && client != null)
			{
				VMAXBuilder.setClientString(client);
			}
		}

		return builder;
	}


}
