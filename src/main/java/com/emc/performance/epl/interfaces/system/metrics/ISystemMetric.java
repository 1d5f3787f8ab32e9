/*
 * System-level metric that can be turned into a board metric through toBoardMetric.
 */
package com.emc.performance.epl.interfaces.system.metrics;

public interface ISystemMetric extends IMetric {
    IBoardMetric toBoardMetric();
}
