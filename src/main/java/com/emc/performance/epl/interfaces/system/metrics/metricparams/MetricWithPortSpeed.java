/*
 * Port-scoped metric whose constructor fixes the scope to Ports and adds a port speed and an
 * aggregation method to the inherited emulation-type list.
 */
package com.emc.performance.epl.interfaces.system.metrics.metricparams;

import com.emc.performance.epl.interfaces.vmax.definitions.EplAggregation;
import com.emc.performance.epl.interfaces.vmax.definitions.IEplEmulationType;

import java.util.List;

public class MetricWithPortSpeed extends MetricWithEmulation {

    /**
     * A value of -1, GetMetricParams.ALL_PORT_SPEEDS, requests ports of every speed.
     */
    private final int speed;
    private EplAggregation aggregation;

    public MetricWithPortSpeed(MetricName metricName, ParentType parent, List<IEplEmulationType> emulationType, int speed) {
        super(metricName, parent, emulationType, MetricScope.Ports);
        this.speed = speed;
        // Defaults to Max until setAggregation overrides it, unlike MetricWithGroupName, which
        // defaults to Sum.
        this.aggregation = EplAggregation.Max;
    }

    public int getSpeed() {
        return speed;
    }

    public EplAggregation getAggregation() {
        return aggregation;
    }

    public void setAggregation(EplAggregation aggregation) {
        this.aggregation = aggregation;
    }
}
