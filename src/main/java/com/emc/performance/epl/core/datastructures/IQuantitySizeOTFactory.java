/*
 * Declares ways to build a QuantitySizeSeriesOT: empty, by size, from two double series, from a
 * series and a constant, from two doubles with a count, or as a copy.
 */
package com.emc.performance.epl.core.datastructures;

public interface IQuantitySizeOTFactory {

	public QuantitySizeSeriesOT Create();

	public QuantitySizeSeriesOT Create(int size);

	public QuantitySizeSeriesOT Create(DoubleSeriesOT operand, double constValue);

	public QuantitySizeSeriesOT Create(DoubleSeriesOT operand1, DoubleSeriesOT operand2);

	public QuantitySizeSeriesOT Create(double first, double second, int count);

	public QuantitySizeSeriesOT Create(QuantitySizeSeriesOT source);

}
