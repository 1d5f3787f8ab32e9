/*
 * Adds a fixed MetricScope to a named metric so consumers know which component set it covers; the
 * disk-tier, emulation and group-name metrics pass their scope through here.
 */
package com.emc.performance.epl.interfaces.system.metrics.metricparams;

public class MetricWithScope extends MetricWithName implements IHaveScope {

    private final MetricScope scope;

    public MetricWithScope(MetricName metricName, ParentType parent, MetricScope scope) {
        super(metricName, parent);
        this.scope = scope;
    }
    
    @Override
    public MetricScope getMetricScope() {
    	return scope;
    }
}
