/*
 * Fixes ISeriesOT's element type to Double and adds no methods.
 */
package com.emc.performance.epl.core.datastructures;

public interface IDoubleSeriesOT<S> extends ISeriesOT<Double, S> {
	
}
