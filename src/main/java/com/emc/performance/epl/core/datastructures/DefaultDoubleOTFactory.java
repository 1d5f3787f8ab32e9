package com.emc.performance.epl.core.datastructures;

/**
 * This class represents the default factory class used to create double series.
 */
public class DefaultDoubleOTFactory extends DoubleSeriesOT implements
        IDoubleOTFactory {
    /**
     * The shared instance is itself a series but serves only as a factory. Every Create returns a
     * fresh DefaultDoubleOTFactory and never returns this one.
     */
    private static DefaultDoubleOTFactory _instance = new DefaultDoubleOTFactory();

    /**
     * Retrieves a singleton instance of this class which uses the default
     * factory
     */
    public static DefaultDoubleOTFactory getInstance() {
        return _instance;
    }

    protected DefaultDoubleOTFactory() {
    }

    /**
     * Create an instance of a double series with the specified size.
     * 
     * @param size
     *            The size of the created double series.
     */
    protected DefaultDoubleOTFactory(int size) {
        // Constructors and Create overloads that take no option default to WhileConstant.
        this(size, SeriesOptimizationOptions.WhileConstant);
    }

    /**
     * Create an instance of a double series with the specified size.
     * 
     * @param size
     *            The size of the created double series.
     */
    protected DefaultDoubleOTFactory(int size, SeriesOptimizationOptions option) {
        super(size, option);
    }

    /**
     * Create an instance of a double series with the specified size with the
     * default value set at every element.
     * 
     * @param size The size of the created double series.
     * @param initialValue
     *            The default value to set at every element.
     */
    protected DefaultDoubleOTFactory(int size, double initialValue) {
        this(size, initialValue, SeriesOptimizationOptions.WhileConstant);
    }

    /**
     * Create an instance of a double series with the specified size with the
     * default value set at every element.
     * 
     * @param size The size of the created double series.
     * @param initialValue
     *            The default value to set at every element.
     */
    protected DefaultDoubleOTFactory(int size, double initialValue,
            SeriesOptimizationOptions option) {
        super(size, initialValue, option);
    }

    /**
     * Creates an instance of a double series which is a copy of the specified
     * double series.
     * 
     * @param source
     *            The instance to replicate.
     */
    protected DefaultDoubleOTFactory(DoubleSeriesOT source) {
        super(source);
    }

    protected DefaultDoubleOTFactory(Double[] sourceArray, boolean useArray) {
        this(sourceArray, useArray, SeriesOptimizationOptions.WhileConstant);
    }

    /**
     * Creates a new double series based on an array of boxed doubles.
     * 
     * @param sourceArray
     *            The source array.
     * @param useArray
     *            If set, the passed array will be used; if not, the array will
     *            be copied before being assigned into the instance.
     * @param option
     *            The option for the assigned series. Please refer to
     *            SeriesOptimizationOptions enumeration for details.
     */
    protected DefaultDoubleOTFactory(Double[] sourceArray, boolean useArray,
            SeriesOptimizationOptions option) {
        super(sourceArray, useArray, option);
    }

    /**
     * Creates a new double series based on an OptimizedSeriesOT<T> instance.
     * 
     * @param series
     *            The source series.
     */
    protected DefaultDoubleOTFactory(OptimizedSeriesOT<Double> series) {
        super(series);
    }

    /**
     * Each created series is again a DefaultDoubleOTFactory, so it can also act as a factory.
     */
    @Override
    public final DoubleSeriesOT Create() {
        return new DefaultDoubleOTFactory();
    }

    @Override
    public final DoubleSeriesOT Create(int size) {
        return Create(size, SeriesOptimizationOptions.WhileConstant);
    }

    @Override
    public final DoubleSeriesOT Create(int size,
            SeriesOptimizationOptions option) {
        return new DefaultDoubleOTFactory(size, option);
    }

    @Override
    public final DoubleSeriesOT Create(int size, double initialValue) {
        return Create(size, initialValue,
                SeriesOptimizationOptions.WhileConstant);
    }

    @Override
    public final DoubleSeriesOT Create(int size, double initialValue,
            SeriesOptimizationOptions option) {
        return new DefaultDoubleOTFactory(size, initialValue, option);
    }

    @Override
    public final DoubleSeriesOT Create(DoubleSeriesOT source) {
        return new DefaultDoubleOTFactory(source);
    }

    @Override
    public final DoubleSeriesOT Create(double[] sourceArray, boolean useArray) {
        return Create(sourceArray, useArray,
                SeriesOptimizationOptions.WhileConstant);
    }

    /**
     * A null array stays null. Any other array, including an empty one, is always copied element
     * by element into a new boxed array.
     */
    private static Double[] DoBoxing(double[] sourceArray) {
        Double[] newSourceArray = null;

        if (sourceArray != null) {
            newSourceArray = new Double[sourceArray.length];
            for (int i = 0; i < sourceArray.length; ++i) {
                newSourceArray[i] = sourceArray[i];
            }
        }

        return newSourceArray;
    }

    /**
     * The input is always boxed into a new array, so the series can never share the caller's
     * double[], whatever useArray says.
     */
    @Override
    public final DoubleSeriesOT Create(double[] sourceArray, boolean useArray,
            SeriesOptimizationOptions option) {
        // If the source array has size 1, change to constant doubleSeriesOT
        if (sourceArray != null && sourceArray.length == 1) {
            // useArray is ignored here and the array is not kept; only its single value is stored.
            return new DefaultDoubleOTFactory(1, sourceArray[0], option);
        } else {
            Double[] newSourceArray = DoBoxing(sourceArray);
            return new DefaultDoubleOTFactory(newSourceArray, useArray, option);
        }
    }

    @Override
    public final DoubleSeriesOT Create(OptimizedSeriesOT<Double> series) {
        return new DefaultDoubleOTFactory(series);
    }
}
