package com.emc.performance.epl.model.management;

import com.emc.performance.epl.interfaces.vmax.configuration.IDetailedConfiguration;
import com.emc.performance.epl.model.vmax.components.base.BasicVMAXSystem;

/**
 * builder for VMAX systems
 * has method for building system based on config.
 */
public interface IVMAXBuilder <T extends Enum> {
    /**
     * Builds a system whose type parameter is the enum T, from the detailed configuration given.
     */
    BasicVMAXSystem<T> BuildDetailedSystem(IDetailedConfiguration config);
}
