/*
 * Narrows ISetOfCounters to QuantitySizeSeriesOT values, with typed get, set and its own clone.
 */
package com.emc.performance.epl.core.datastructures;

public interface ISetOfQuantityAndSizeOTCounters extends ISetOfCounters
{
	public QuantitySizeSeriesOT FuzzyGetValue(Object key);
	
	public boolean FuzzySetValue(Object key, QuantitySizeSeriesOT value);
	
	public ISetOfQuantityAndSizeOTCounters IQnSClone();
}
