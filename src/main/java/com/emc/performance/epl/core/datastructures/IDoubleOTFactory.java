/*
 * Declares how DoubleSeriesOT instances are created. Clone, SubSeries and the static arithmetic
 * get new series through the factory that SeriesOTFactories returns, using the size and
 * OptimizedSeriesOT overloads. Array overloads take primitive double[].
 */
package com.emc.performance.epl.core.datastructures;

public interface IDoubleOTFactory {

	public DoubleSeriesOT Create();

	public DoubleSeriesOT Create(int size);

	public DoubleSeriesOT Create(int size, SeriesOptimizationOptions option);

	public DoubleSeriesOT Create(int size, double initialValue);

	public DoubleSeriesOT Create(int size, double initialValue, SeriesOptimizationOptions option);

	public DoubleSeriesOT Create(DoubleSeriesOT source);

	public DoubleSeriesOT Create(double[] sourceArray, boolean useArray);

	public DoubleSeriesOT Create(double[] sourceArray, boolean useArray, SeriesOptimizationOptions option);

	public DoubleSeriesOT Create(OptimizedSeriesOT<Double> series);

}
