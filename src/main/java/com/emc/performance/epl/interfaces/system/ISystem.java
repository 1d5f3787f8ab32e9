/*
 * Extends IBasicSystem with metric reads keyed by board metric plus board type, by system metric,
 * or by metric parameter, each offered for one board serial or as an array. It also adds and
 * removes storage groups by id and gets or sets an ICoreData payload.
 */
package com.emc.performance.epl.interfaces.system;

import com.emc.performance.epl.interfaces.system.metrics.IBoardMetric;
import com.emc.performance.epl.interfaces.system.metrics.ISystemMetric;
import com.emc.performance.epl.interfaces.system.metrics.metricparams.IMetricParam;

import java.util.List;

public interface ISystem extends IBasicSystem {

    /***
     * get the board metric value for a specific board serial.
     */
    double getMetric(int serialNumber, String boardType, IBoardMetric metric);

    double[] getMetric(String boardType, IBoardMetric metric);

    double getMetric(int boardSerial, ISystemMetric metric);

    double[] getMetric(ISystemMetric metric);

    double[] getMetric(IMetricParam metric);

    double getMetric(int boardSerial, IMetricParam metric);

    void addStorageGroup(String storageGroupId, List<String> listOfVolumes, String maskingViewId);

    void removeStorageGroup(String storageGroupId);

    ICoreData getCoreData();

    void setCoreData(ICoreData coreData);

}
