/*
 * Reports whether a series holds a constant and gives that value.
 */
package com.emc.performance.epl.core.datastructures;

public interface IOptimizedSeriesOT<T> {
	
	public boolean getIsConstant();
	
	public T getConstantValue();

}
