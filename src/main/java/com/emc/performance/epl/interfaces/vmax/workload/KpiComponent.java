/*
 * Groups KpiInstance objects under one category, keyed by instance name. The metric list is filled
 * lazily: if it is empty when read, it takes the metric keys of whichever instance the map yields
 * first.
 */
package com.emc.performance.epl.interfaces.vmax.workload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Optional;

public class KpiComponent {
	private EplKpiCategory category = EplKpiCategory.values()[0];
	private HashMap<String, KpiInstance> instances;
	private ArrayList<EplKpiMetric> metrics;

	public KpiComponent(EplKpiCategory category) {
		this.category = category;
		this.instances = new HashMap<String, KpiInstance>();
		this.metrics = new ArrayList<>();
	}

	public final HashMap<String, KpiInstance> getInstances() {
		return instances;
	}

	public final ArrayList<EplKpiMetric> getMetrics() {
		// HashMap order is unspecified, so the list follows an arbitrary instance; with no
		// instances it stays empty, and the fill is retried on each later call.
		if (metrics.isEmpty()) {
			Optional<KpiInstance> firstInstance = this.getInstances().values().stream().findFirst();
			firstInstance.ifPresent(kpiInstance -> {
				this.metrics.addAll(kpiInstance.getValues().keySet());
			});
		}
		return metrics;
	}

	public final void setMetrics(ArrayList<EplKpiMetric> metrics) {
		this.metrics = metrics;
	}

	/**
	 * The category argument is passed to the new instance without being checked against this
	 * component's own category.
	 */
	public final KpiInstance addInstance(String name, EplKpiCategory category) {
		KpiInstance newInstance = new KpiInstance(name, category);

		// A second instance with the same name replaces the first one in the map.
		instances.put(name, newInstance);

		return newInstance;
	}

}
