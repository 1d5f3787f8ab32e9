/*
 * Merges the shared detailed configuration contract with the VMAX4 array accessors, restating the
 * board emulations accessor with EmulationDataV4 lists.
 */
package com.emc.performance.epl.interfaces.vmax.vmax4.configuration;

import com.emc.performance.epl.interfaces.vmax.configuration.IDetailedConfiguration;

import java.util.List;
import java.util.Map;

public interface IDetailedConfigurationV4 extends IDetailedConfiguration, IArrayV4 {

    @Override
    Map<String, List<EmulationDataV4>> getBoardEmulations();

}
