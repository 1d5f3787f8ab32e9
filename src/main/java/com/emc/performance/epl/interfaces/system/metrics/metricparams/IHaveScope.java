/*
 * Exposes which MetricScope a metric covers, as implemented by MetricWithScope.
 */
package com.emc.performance.epl.interfaces.system.metrics.metricparams;

public interface IHaveScope {
    public MetricScope getMetricScope();
}
