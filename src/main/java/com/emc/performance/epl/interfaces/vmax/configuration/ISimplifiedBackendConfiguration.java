/*
 * Adds disk groups, data pools and a code version to the base configuration; both lists are typed
 * as ArrayList rather than List.
 */
package com.emc.performance.epl.interfaces.vmax.configuration;

import com.emc.performance.epl.interfaces.vmax.definitions.EplCodeVersion;

import java.util.ArrayList;

/**
 * interface for simplified configuration
 */
public interface ISimplifiedBackendConfiguration extends IConfiguration {
    ArrayList<DiskGroupData> getDiskGroups();
    ArrayList<DataPoolDataVmax> getDataPools();
    EplCodeVersion getCodeVersion();
}
