/*
 * A keyed set of counters, read and written through the Fuzzy methods. It can be summed with
 * another set, either plainly or scaled by a number or a series, multiplied by a scalar, cloned,
 * cleared and dumped as text.
 */
package com.emc.performance.epl.core.datastructures;

import java.util.Collection;

public interface ISetOfCounters {

	int getCount();
	
	void Clear();
	
	public boolean FuzzyContainsKey(Object key);
	
	Collection FuzzyGetKeys();
	
	public Object FuzzyGet(Object key);
	
	public boolean FuzzySet(Object key, Object value);
	
	void Add(ISetOfCounters other);
	
	void AddWithFactor(ISetOfCounters other, double factor);
	
	void AddWithFactor(ISetOfCounters other, ISeriesOT factor);
	
	void Multiply(double multiplier);
	
	ISetOfCounters IClone();
	
	String DumpCounters(Boolean condensed);
}
