package com.emc.performance.epl.model.vmax.utilization;

/**
 * Marker interface for utilization types
 */
public interface IUtilization {
}
