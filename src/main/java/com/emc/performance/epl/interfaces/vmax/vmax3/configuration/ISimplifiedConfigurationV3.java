/*
 * Simplified configuration plus the array view, adding two string-keyed nested maps of counts: one
 * per emulation type and one per string.
 */
package com.emc.performance.epl.interfaces.vmax.vmax3.configuration;

import com.emc.performance.epl.interfaces.vmax.configuration.ISimplifiedConfiguration;
import com.emc.performance.epl.interfaces.vmax.vmax3.definitions.EplEmulationTypeV3;

import java.util.Map;

public interface ISimplifiedConfigurationV3 extends ISimplifiedConfiguration, IArrayV3 {

    Map<String, Map<EplEmulationTypeV3, Integer>> getCoresMapping();
    Map<String, Map<String, Integer>> getDiskDistributionPerBoard();
}
