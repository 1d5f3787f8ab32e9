package com.emc.performance.epl.interfaces.vmax.workload;

/**
 * Four separate factors; the interface links none of them to another.
 */
public interface IBeChannelFactors {
		// channel multipliers for back end requests and throughput
	    double getReadRequestFactor();
	    double getWriteRequestFactor();
	    double getReadThroughputFactor();
	    double getWriteThroughputFactor();

}
