package com.emc.performance.epl.core.datastructures;

import java.io.Serializable;

/**
 * Represents an abstract series with some advanced optimizations.
 *
 * @param <T> Type of data elements contained in the series
 * @param <S> Series type, which allows strong (same-type) operations, used to allow multiple inheritance hierarchy and use
 *            same-type binary operators
 */
public abstract class SeriesOT<T, S extends SeriesOT<T, S>> extends OptimizedSeriesOT<T> implements ISeriesOT<T, S>, Serializable {
    /**
     * Initializes a new instance of the {@link SeriesOT}class.
     */
    public SeriesOT() {
    }

    /**
     * Construct a series of given size, while series optimization is turned on.
     *
     * @param size Size of new series to create
     */
    public SeriesOT(int size) {
        // Defaults to WhileConstant optimization.
        this(size, SeriesOptimizationOptions.WhileConstant);
    }

    /**
     * Constructs a series of given size, using the given optimization options.
     *
     * @param size Size of new series to create
     * @param option Series optimization options
     */
    public SeriesOT(int size, SeriesOptimizationOptions option) {
        super(size, option);
    }

    /**
     * Constructs a series of given size and and fills it with the given initial value, while series optimization is turned
     * on.
     *
     * @param size Size of new series to create
     * @param initialValue Initial value to fill new series with
     */
    public SeriesOT(int size, T initialValue) {
        // Defaults to WhileConstant optimization.
        this(size, initialValue, SeriesOptimizationOptions.WhileConstant);
    }

    /**
     * Constructs a series of given size and fills it with the given initial value, using the given optimization options.
     *
     * @param size Size of new series to create
     * @param initialValue Initial value to fill new series with
     * @param option Series optimization options
     */
    public SeriesOT(int size, T initialValue, SeriesOptimizationOptions option) {
        super(size, initialValue, option);
    }

    /**
     * Creates a copy of another series.
     *
     * @param source The series to copy.
     */
    public SeriesOT(S source) {
        super(source);
    }

    /**
     * Constructs a series using given array of values and the given array usage options, while series optimization is turned
     * on.
     *
     * @param sourceArray Source array of values to fill new series with
     * @param useArray Array usage options: whether to allow using the provided array directly or create a copy
     */
    public SeriesOT(T[] sourceArray, boolean useArray) {
        // Defaults to WhileConstant optimization; useArray decides whether sourceArray may be used
        // directly.
        this(sourceArray, useArray, SeriesOptimizationOptions.WhileConstant);
    }

    /**
     * Constructs a series using the given array of values, array usage options, and series optimization options.
     *
     * @param sourceArray Source array of values to fill new series with
     * @param useArray Array usage options: whether to allow using the provided array directly or create a copy
     * @param option Series optimization options
     */
    public SeriesOT(T[] sourceArray, boolean useArray, SeriesOptimizationOptions option) {
        super(sourceArray, useArray, option);
    }

    public SeriesOT(OptimizedSeriesOT<T> series) {
        super(series);
    }

    /**
     * Initializes the series.
     *
     * @param size The size to allocate.
     */
    @Override
    public final void Initialize(int size) {
        reset(size);
    }

    /**
     * Initializes the series.
     *
     * @param size The size to allocate.
     * @param option The optimization option.
     */
    public final void Initialize(int size, SeriesOptimizationOptions option) {
        reset(size, option);
    }

    /**
     * Operator for adding a scalar to a series.
     *
     * @param operand Scalar operand to add
     * @return Whether adding was done
     */
    @Override
    public final boolean AddScalar(T operand) {
        // An empty series is left unchanged and reports false.
        if (getCount() == 0)
            return false;
        addScalar(operand);
        return true;
    }

    /**
     * Series must be of same type!
     *
     * @param operandSameType Same-type series operand
     * @return Whether addition was done
     */
    @Override
    public final boolean Add(S operandSameType) {
        // A null or empty operand is a no-op returning false. An empty target first takes the
        // operand's length; any other length mismatch throws IllegalArgumentException.
        if (operandSameType == null || operandSameType.getCount() < 1)
            return false;
        if (getCount() < 1)
            Initialize(operandSameType.getCount());
        else if (this.getCount() != operandSameType.getCount()) {
            throw new IllegalArgumentException(String.format("Illegal argument: Series objects must have same size: %1$S  !=  %2$S.", this.getCount(),
                    operandSameType.getCount()));
        }

        // At this point both series have the same non-zero length.
        addSameType(operandSameType);
        return true;
    }

    /**
     * Series must be of same type!
     *
     * @param operandSameType Same-type series operand
     * @return Whether addition was done
     */
    @Override
    public final boolean AddWithFactor(S operandSameType, double factor) {
        // Same length rules as Add.
        if (operandSameType == null || operandSameType.getCount() < 1)
            return false;
        if (getCount() < 1) {
            Initialize(operandSameType.getCount());
        } else if (this.getCount() != operandSameType.getCount()) {
            throw new IllegalArgumentException(String.format("Illegal argument: Series objects must have same size: %1$S  !=  %2$S.", this.getCount(),
                    operandSameType.getCount()));
        }

        addSameTypeWithFactor(operandSameType, factor);
        return true;
    }

    /**
     * Series must be of same type!
     *
     * @param operandSameType Same-type series operand
     * @return Whether addition was done
     */
    @Override
    public boolean AddWithFactor(S operandSameType, ISeriesOT factor) {
        // Same length rules as Add; unlike the others this method is not final, so subclasses may
        // override it.
        if (operandSameType == null || operandSameType.getCount() < 1)
            return false;
        if (getCount() < 1) {
            Initialize(operandSameType.getCount());
        } else if (this.getCount() != operandSameType.getCount()) {
            throw new IllegalArgumentException(String.format("Illegal argument: Series objects must have same size: %1$S  !=  %2$S.", this.getCount(),
                    operandSameType.getCount()));
        }

        addSameTypeWithFactor(operandSameType, factor);
        return true;
    }

    /**
     * Series must be of same type!
     *
     * @param operandSameType Same-type series operand
     * @return Whether addition was done
     */
    public final boolean Subtract(S operandSameType) {
        // Same length rules as Add; an empty target is zero-initialized to the operand's length
        // first.
        if (operandSameType == null || operandSameType.getCount() < 1)
            return false;
        if (getCount() < 1)
            Initialize(operandSameType.getCount());
        else if (this.getCount() != operandSameType.getCount()) {
            throw new IllegalArgumentException(String.format("Illegal argument: Series objects must have same size: %1$S  !=  %2$S.", this.getCount(),
                    operandSameType.getCount()));
        }
        subtractSameType(operandSameType);
        return true;
    }

    /**
     * Multiply the series elements by a scalar.
     *
     * @param multiplier The multiplier.
     * @return Whether multiplication was done
     */
    @Override
    public final boolean Multiply(T multiplier) {
        // An empty series is left unchanged and reports false.
        if (getCount() == 0)
            return false;
        else {
            multiplyScalar(multiplier);
            return true;
        }
    }

    /**
     * Scalar division control for zero value only.
     * Scalar variant.
     *
     * @param divisor The scalar which is division operand.
     * @return has performed the division operation
     */
    public final boolean DivideZero(T divisor) {
        // An empty series reports false; the zero handling is left to divideZeroScalar.
        if (getCount() == 0)
            return false;
        else {
            divideZeroScalar(divisor);
            return true;
        }
    }

    /**
     * Creates new object with same value
     *
     * @return s copied series
     */
    @Override
    public abstract S Clone();

    /**
     * Gets the series part between the given indexes.
     *
     * @param startIndex The start index.
     * @param endIndex The end index.
     * @return s sub series
     */
    public abstract S SubSeries(int startIndex, int endIndex);

    /**
     * The public wrappers call these hooks only after their count checks, so the same-type hooks
     * always receive a non-null operand of matching length.
     */
    protected abstract void addScalar(T operand);

    protected abstract void addSameType(S operandSameType);

    protected abstract void addSameTypeWithFactor(S operandSameType, double factor);

    protected abstract void addSameTypeWithFactor(S operandSameType, ISeriesOT factor);

    protected abstract void subtractSameType(S operandSameType);

    protected abstract void multiplyScalar(T multiplier);

    protected abstract void divideZeroScalar(T divisor);
}
