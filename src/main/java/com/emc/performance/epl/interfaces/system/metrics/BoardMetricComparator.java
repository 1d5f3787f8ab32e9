/*
 * Orders board metrics so BoardMetricV3 constants precede BoardMetricV4 ones, otherwise by string.
 */
package com.emc.performance.epl.interfaces.system.metrics;

import java.util.Comparator;

public class BoardMetricComparator implements Comparator<IBoardMetric> {

    @Override
    public int compare(IBoardMetric o1, IBoardMetric o2) {
        // V3 metrics sort before V4 metrics, otherwise by name
        if(o1 instanceof BoardMetricV3 && (o2 instanceof BoardMetricV4)) return -1;
        if(o1 instanceof BoardMetricV4 && (o2 instanceof BoardMetricV3)) return 1;
        // Same-type pairs and any other IBoardMetric, such as PrivateBoardPortMetric, compare by
        // toString, which for these enums is the constant name.
        return o1.toString().compareTo(o2.toString());
    }
}
