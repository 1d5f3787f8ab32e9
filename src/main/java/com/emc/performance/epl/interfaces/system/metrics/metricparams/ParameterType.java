/*
 * Tags what kind of node a parameter is; MetricWithName always reports Metric.
 */
package com.emc.performance.epl.interfaces.system.metrics.metricparams;

public enum ParameterType {
    System,
    Board,
    Director,
    Disk,
    Port,
    PortSpeed,
    Metric,
    DirectorSet,
    PortSet,
    DiskSet,
    BoardAll
}
