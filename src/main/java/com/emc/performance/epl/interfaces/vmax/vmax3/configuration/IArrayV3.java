/*
 * Exposes the array model and a map from string keys to lists of emulation data.
 */
package com.emc.performance.epl.interfaces.vmax.vmax3.configuration;

import com.emc.performance.epl.interfaces.vmax.vmax3.definitions.EplArrayModelV3;

import java.util.List;
import java.util.Map;

public interface IArrayV3 {

    EplArrayModelV3 getArrayModel();
    Map<String, List<EmulationDataV3>> getBoardEmulations();
}
