package com.emc.performance.epl.interfaces.vmax.configuration;

import com.emc.performance.epl.interfaces.system.metrics.SrdfaMetric;

public interface ISystemWithSrdfa {

	/**
	 * One metric by session number; the array forms take no key or a group name.
	 */
	double getMetric(int sessionNumber, SrdfaMetric metric);
	double[] getMetric(SrdfaMetric metric);
	double[] getMetric(String rdfgroup, SrdfaMetric metric);
}
