/*
 * Holds per-metric utilization thresholds in insertion order; putting an existing metric again
 * replaces its value without moving it.
 */
package com.emc.performance.epl.services;

import com.emc.performance.epl.interfaces.system.metrics.IMetric;
import com.emc.performance.epl.interfaces.system.metrics.IUtilizationThresholds;

import java.util.LinkedHashMap;
import java.util.Map;

public class UtilizationThresholds implements IUtilizationThresholds
{
	Map<IMetric, Double> thresholds = new LinkedHashMap<>();

	@Override
	public Map<IMetric, Double> getThresholds()
	{
		// Returns the live map rather than a copy, so caller edits change these thresholds.
		return thresholds;
	}

	@Override
	public void put(IMetric m, Double threshold)
	{
		thresholds.put(m, threshold);
	}
}
