/*
 * Joins the detailed configuration with the array view and adds EDisk data, a string-keyed map of
 * string lists, and DX channel data.
 */
package com.emc.performance.epl.interfaces.vmax.vmax3.configuration;

import com.emc.performance.epl.interfaces.vmax.configuration.EDiskData;
import com.emc.performance.epl.interfaces.vmax.configuration.IDetailedConfiguration;

import java.util.List;
import java.util.Map;

public interface IDetailedConfigurationV3 extends IDetailedConfiguration, IArrayV3 {

    List<EDiskData> getEDisks();
    Map<String, List<String>> getEDiskDxChannels();
    List<ChannelDataV3> getDxChannels();
}
