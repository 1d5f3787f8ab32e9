/*
 * Declares setters through which a simplified configuration receives board names, engine count,
 * code version, disk groups and data pools; the interface holds no state or logic itself.
 */
package com.emc.performance.epl.services;

import com.emc.performance.epl.interfaces.vmax.configuration.DataPoolDataVmax;
import com.emc.performance.epl.interfaces.vmax.configuration.DiskGroupData;
import com.emc.performance.epl.interfaces.vmax.definitions.EplCodeVersion;

import java.util.ArrayList;
import java.util.List;

public interface ISimplifiedConfigImplementation {


    void setBoardNames(ArrayList<String> boardNames);

    void setEngineCount(int numOfEngines);

    void setCodeVersion(EplCodeVersion codeVersion);

    void setDiskGroups(ArrayList<DiskGroupData> diskGroups);

    void setDataPools(List<DataPoolDataVmax> dataPools);

}
