package com.emc.performance.epl.interfaces.system.metrics.metricparams;

import com.emc.performance.epl.interfaces.vmax.definitions.EplAggregation;

/**
 * A class for metrics that are identified by a specific name rather than by a number.
 * The group name is used to identify all objects which are covered by a specific metric query.
 *
 */
public class MetricWithGroupName extends MetricWithScope {

    private final String groupName;
    private EplAggregation aggregation;

    public MetricWithGroupName(String groupName, MetricName metricName, ParentType parent, MetricScope scope) {
        super(metricName, parent, scope);
        this.groupName = groupName;
        // Defaults to Sum, while MetricWithPortSpeed defaults to Max; callers needing a particular
        // aggregation must set it.
        this.aggregation = EplAggregation.Sum;
    }

    public String getGroupName() {
        return this.groupName;
    }

    public void setAggregation (EplAggregation aggregation) {
        this.aggregation = aggregation;
    }

    public EplAggregation getAggregation() {
        return this.aggregation;
    }

}
