/*
 * Base metric parameter holding the metric name, the parent level and an id; its parameter type is
 * always Metric, and subclasses add scope and filters.
 */
package com.emc.performance.epl.interfaces.system.metrics.metricparams;

public class MetricWithName implements IMetricParam, IParameter, IHaveId {

	private final MetricName metricName;
	public ParentType parent;
	/**
	 * Stays 0 until setId is called; Board builders in GetMetricParams set it to the board index.
	 */
	private int id; 
	
	public MetricWithName(MetricName metricName, ParentType parent) {
		this.metricName = metricName;
		this.parent = parent;
	}
	
	@Override
	public MetricName getMetricName() {
		return metricName;
	}
	
	@Override
	public ParameterType getParameterType() {
		return ParameterType.Metric;
	}

	@Override
	public ParentType getParent() {
		return parent;
	}

	@Override
	public int getId() {
	    return id;
	}
	
	public void setId(int id) {
	    this.id = id;
	}
}
