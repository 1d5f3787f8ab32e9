/*
 * Threshold values per metric, read as a map and set one metric at a time.
 */
package com.emc.performance.epl.interfaces.system.metrics;

import java.util.Map;

public interface IUtilizationThresholds {

    Map<IMetric, Double> getThresholds();

    void put(IMetric metric, Double aDouble);

}
