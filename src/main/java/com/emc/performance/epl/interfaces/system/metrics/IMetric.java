/*
 * Member-less marker shared by board and system metrics; thresholds are keyed by it.
 */
package com.emc.performance.epl.interfaces.system.metrics;

public interface IMetric {
}
