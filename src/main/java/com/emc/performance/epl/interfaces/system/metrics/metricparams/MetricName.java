/*
 * Enumerates the quantities a metric parameter can name for retrieval.
 */
package com.emc.performance.epl.interfaces.system.metrics.metricparams;

public enum MetricName {
	Utilization, IOps, Throughput, ResponseTime, MaxGF
}
