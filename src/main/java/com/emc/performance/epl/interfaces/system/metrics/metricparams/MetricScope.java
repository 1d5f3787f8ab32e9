/*
 * Names the kind of component set a scoped metric covers, such as directors or ports.
 */
package com.emc.performance.epl.interfaces.system.metrics.metricparams;

public enum MetricScope {
	Directors, Ports, Disks, DiskGroup, Boards
}
