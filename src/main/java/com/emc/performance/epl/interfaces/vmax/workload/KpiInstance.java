/*
 * Holds one named instance's observed values as a double array per metric, and can slice out a
 * single position across all metrics.
 */
package com.emc.performance.epl.interfaces.vmax.workload;

import java.util.HashMap;
import java.util.Map;

public class KpiInstance {
	private HashMap<EplKpiMetric, double[]> values;
	private String name;
	private EplKpiCategory category = EplKpiCategory.values()[0];

	public KpiInstance(String name, EplKpiCategory category) {
		this.name = name;
		this.category = category;
		values = new HashMap<EplKpiMetric, double[]>();
	}

	public final HashMap<EplKpiMetric, double[]> getValues() {
		return values;
	}

	/**
	 * Builds a new map of one-element arrays; for example, {4,6,8} at index 1 becomes {6}. Any
	 * stored array that is null, or shorter than index+1, makes this throw.
	 */
	public final HashMap<EplKpiMetric, double[]> getValues(int index) {
		HashMap<EplKpiMetric, double[]> resValues = new HashMap<EplKpiMetric, double[]>();

		for (Map.Entry<EplKpiMetric, double[]> kvp : this.values.entrySet()) {
			resValues.put(kvp.getKey(), new double[] { kvp.getValue()[index] });
		}

		return resValues;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String value) {
		name = value;
	}

	/**
	 * The caller's array is stored as is, so later writes to it show through getValues.
	 */
	public final void setValues(EplKpiMetric metric, double[] obsValues) {
		values.put(metric, obsValues);
	}

	public EplKpiCategory getCategory() {
		return this.category;
	}
}
