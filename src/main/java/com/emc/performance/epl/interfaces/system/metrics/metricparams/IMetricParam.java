package com.emc.performance.epl.interfaces.system.metrics.metricparams;

/**
 * The base interface for metric definitions.
 *
 */
public interface IMetricParam {

    /**
     * Every metric class shown implements this through MetricWithName.
     */
    public MetricName getMetricName();
}
