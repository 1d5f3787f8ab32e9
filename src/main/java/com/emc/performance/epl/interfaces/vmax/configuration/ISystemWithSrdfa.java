package com.emc.performance.epl.interfaces.vmax.configuration;

import com.emc.performance.epl.interfaces.system.metrics.SrdfaMetric;

public interface ISystemWithSrdfa {

	/**
	 * One metric of the total at a timestamp index; the array forms take no key or a group name.
	 */
	double getMetric(int timeStampIndex, SrdfaMetric metric);
	double[] getMetric(SrdfaMetric metric);
	double[] getMetric(String rdfgroup, SrdfaMetric metric);
}
