/*
 * Exposes a throughput for the implementer as a DoubleSeriesOT.
 */
package com.emc.performance.epl.core.datastructures;

public interface IHaveThroughput {
	public DoubleSeriesOT getThroughput();
}
