/*
 * Combines the shared simplified configuration contract with the VMAX4 array accessors, plus two
 * per-name maps of emulation figures.
 */
package com.emc.performance.epl.interfaces.vmax.vmax4.configuration;

import com.emc.performance.epl.interfaces.vmax.configuration.ISimplifiedConfiguration;
import com.emc.performance.epl.interfaces.vmax.vmax4.definitions.EplEmulationSubTypeV4;
import com.emc.performance.epl.interfaces.vmax.vmax4.definitions.EplEmulationTypeV4;

import java.util.Map;

public interface ISimplifiedConfigurationV4 extends ISimplifiedConfiguration, IArrayV4        {

    /**
     * Outer key is a string name; each inner map gives a double per emulation type.
     */
    Map<String, Map<EplEmulationTypeV4, Double>> getCoresMapping();
    /**
     * Same shape as the cores mapping, but keyed by emulation subtype.
     */
    Map<String, Map<EplEmulationSubTypeV4, Double>> getSubEmulationInfo() ;
}
