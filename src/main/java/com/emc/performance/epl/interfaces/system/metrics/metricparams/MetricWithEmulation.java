/*
 * Scoped metric carrying the list of emulation types that selects which directors or ports are
 * covered; the caller supplies the scope, and GetMetricParams passes Directors here while
 * MetricWithPortSpeed passes Ports.
 */
package com.emc.performance.epl.interfaces.system.metrics.metricparams;

import com.emc.performance.epl.interfaces.vmax.definitions.IEplEmulationType;

import java.util.List;

public class MetricWithEmulation extends MetricWithScope {

	private List<IEplEmulationType> emulationType;

	public MetricWithEmulation(MetricName metricName, ParentType parent, List<IEplEmulationType> emulationType,MetricScope metricScope) {
	    super(metricName, parent, metricScope);
		this.emulationType = emulationType;
	}

	public List<IEplEmulationType> getEmulationType() {
		return emulationType;
	}

	/**
	 * The given list replaces the current one by reference, so later changes to it show through
	 * getEmulationType.
	 */
	public void setEmulationType (List<IEplEmulationType> newEmulationTypes) {
		emulationType = newEmulationTypes;
	}
}
