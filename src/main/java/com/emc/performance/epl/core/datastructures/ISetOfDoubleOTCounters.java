/*
 * Narrows ISetOfCounters so that values are read, written and cloned as DoubleSeriesOT.
 */
package com.emc.performance.epl.core.datastructures;

public interface ISetOfDoubleOTCounters extends ISetOfCounters {
	public DoubleSeriesOT FuzzyGetValue(Object key);
	
	public boolean FuzzySetValue(Object key, DoubleSeriesOT value);
	
	public ISetOfDoubleOTCounters IDoubleOTClone();
}
