package com.emc.performance.epl.core.datastructures;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * A series is stored in one of two forms: variable, where data holds every value, or constant,
 * where only constantValue and constantSize are kept. The form is decided solely by whether data
 * is null. createData and getDefaultValue are hooks that return null here, so every path that
 * allocates an array depends on a subclass overriding createData.
 */
public class OptimizedSeriesOT<T>
        implements IOptimizedSeriesOT<T>, Serializable {

    protected T getDefaultValue() { return null; }
    protected T[] createData(int size) { return null; }

    /**
     * Holds the full array in the variable case; null in the constant case.
     */
    private T[] data;
    private void setDataNoAccess(T[] value) {data = value;}
    private T[] getDataNoAccess() {return data;}

    /**
     * Value of the series for the constant case.
     */
    private T constantValue;
    private void setConstantValue(T value) {
        constantValue = value;
    }

    /**
     * Sets every value and keeps the form: a constant series stays constant, a variable one has
     * each element replaced.
     */
    private void setAllValues(T value) {
        if (getIsConstant()) {
            setConstantValue(value);
        } else {
            Arrays.fill(data, value);
        }
    }
    @Override
    public final T getConstantValue() {
        return constantValue;
    }

    /**
     * Number of values in the series for the constant case.
     */
    private int constantSize;
    private void setConstantSize(int value) {
        constantSize = value;
    }
    private int getConstantSize() {
        return constantSize;
    }
    /**
     * With WhileConstant, a series that has been expanded stays variable. Only TryToOptimize,
     * replicateNonNull, or an operation running under Always can collapse it back to constant
     * form.
     */
    private SeriesOptimizationOptions optimizationOption = SeriesOptimizationOptions.WhileConstant;

    public final void setOptimizationOption(SeriesOptimizationOptions value) {
        optimizationOption = value;
    }

    public final SeriesOptimizationOptions getOptimizationOption() {
        return optimizationOption;
    }

    @Override
    public final boolean getIsConstant() {
        // constantValue and constantSize are only read while data is null. In the variable form
        // they keep whatever they last held.
        return getDataNoAccess() == null;
    }
    public final int getCount() {
        // SetConstant stores the size exactly as given, so the count is -1 after a null array goes
        // through the bogus constructor or replicate(T[]).
        return getDataNoAccess() == null ? getConstantSize() : getDataNoAccess().length;
    }

    /**
     * Allocates the data array of the given size without filling it.
     */
    public OptimizedSeriesOT(int size, boolean bogus) {
        // Only allocates the array. constantValue stays null, constantSize stays 0, the option
        // stays WhileConstant, and the flag's value is ignored.
        data = createData(size);
    }

    /**
     * constructor for use by serializer. DO NOT DELETE or remove the existence of a parameterless constructor.
     */
    public OptimizedSeriesOT() {
        // Leaves an empty constant series with a null value.
        reset(0, null, SeriesOptimizationOptions.WhileConstant);
    }

    /**
     * Constructs a constant series of the given size, where all values are set to the default value.
     *
     * @param initialCapacity Size of the new series.
     */
    public OptimizedSeriesOT(int initialCapacity) {
        this(initialCapacity, SeriesOptimizationOptions.WhileConstant);
    }
    public OptimizedSeriesOT(int initialCapacity, SeriesOptimizationOptions optimizationOption) {
        // getDefaultValue is called during construction, before any subclass fields are
        // initialized, so overrides must not depend on them.
        reset(initialCapacity, this.getDefaultValue(), optimizationOption);
    }

    /**
     * Constructs a constant series of the given size, where all values are set to the initial value.
     * @param size Size of the new series.
     * @param initialValue Value to be assigned to all items of the series.
     */
    public OptimizedSeriesOT(int size, T initialValue) {
        this(size, initialValue, SeriesOptimizationOptions.WhileConstant);
    }

    /**
     * Constructs a constant series of the given size, where all values are set to the initial value.
     * @param size Size of the new series.
     * @param initialValue Value to be assigned to all items of the series.
     * @param optimizationOption optimization option.
     */
    public OptimizedSeriesOT(int size, T initialValue, SeriesOptimizationOptions optimizationOption) {
        reset(size, initialValue, optimizationOption);
    }

    /**
     * Always resets the option to WhileConstant, whatever it was before.
     */
    protected final void reset(int size, T initialValue) {
        reset(size, initialValue, SeriesOptimizationOptions.WhileConstant);
    }
    /**
     * Only the constant size changes. In the variable form this leaves the count as it was.
     */
    protected final void reset(int size) {
        setConstantSize(size);
    }

    protected final void reset(int size, SeriesOptimizationOptions optimizationOption) {
        setOptimizationOption(optimizationOption);
        setConstantSize(size);
    }

    protected final void reset(int size, T initialValue, SeriesOptimizationOptions optimizationOption) {
        setOptimizationOption(optimizationOption);
        SetConstant(initialValue, size);
    }

    /**
     * Copy constructor.
     * @param original Original series.
     */
    public OptimizedSeriesOT(OptimizedSeriesOT<T> original) {
        replicate(original);
    }

    /**
     * Constructs a series from a provided array.
     * @param array the array to use to construct the series
     * @param bogus if true, the array is used directly without optimization checks; otherwise it is copied
     */
    public OptimizedSeriesOT(T[] array, boolean bogus) {
        this(array, bogus, SeriesOptimizationOptions.WhileConstant);
    }

    public OptimizedSeriesOT(T[] array, boolean bogus, SeriesOptimizationOptions optimizationOption ) {
        // if we set the contents to null, at this point make sure it is constant and create it as such
        setOptimizationOption(optimizationOption);
        if(bogus) {
            // With the flag set, a non-null array is kept by reference rather than copied, so
            // later changes the caller makes to it show up in the series. A null array gives a
            // constant series of size -1 holding null.
            if(array == null) SetConstant(null, -1);
            else setDataNoAccess(array);
        }
        else replicate(array);
    }

    /// <summary>
    /// Set a new value to a given index. Will force the series into the non-constant form if necessary.
    /// </summary>
    /// <param name="index">Index to set.</param>
    /// <param name="value">Value to set.</param>
    public final void set(int index, T value) {
        if (data == null) { //constant case
            // A series with 0 or 1 values stays constant whatever is written. A longer one stays
            // constant only when the new value equals the current one.
            if (constantValue.equals(value) || constantSize <= 1) { //does it keep the series constant?
                constantValue = value;
            } else { //not constant anymore, so unbox into a varying series
                // The array is filled with the old value first, so every index except the one
                // written keeps its previous content.
                allocateAndFillNoOptimization(constantSize, constantValue);
                data[index] = value;
            }
        } else { //varying case
            data[index] = value;
            // Under Always, every element is compared with the value just written, and the series
            // collapses to constant form if all match. That makes each set cost O(n).
            if (getOptimizationOption() == SeriesOptimizationOptions.Always) {
                optimize(value); //optimize this new value
            }
        }
    }
    /// <summary>
    /// Returns the value of the series at the given index.
    /// </summary>
    /// <param name="index">Target index.</param>
    /// <returns>The value of the series at the given index.</returns>
    public final T get(int index) {
        if (data == null) { //constant case
            // Index 0 is accepted even when the size is 0, in which case constantValue is
            // returned.
            if (index < 0 || index >= constantSize && index > 0) {
                throw new IndexOutOfBoundsException();
            }
            return constantValue;
        }
        return data[index];
    }

    /**
     * Forces the series to be of constant value.
     * @param value the value to set
     * @param size the size of series to set
    */
    public final void SetConstant(T value, int size) {
        // Clearing data last is what switches the series into constant form. The size is not
        // validated.
        setConstantValue(value);
        setConstantSize(size);
        setDataNoAccess(null);
    }

    /**
     * Appends a value to the end of this series.
     * @param value Value to append.
     */
    public final void Concatenate(T value) {
        if (this.getIsConstant()) {
            if (this.getConstantValue().equals(value)) {
                // Appending an equal value only bumps the count. For example, 3 copies of 5 plus a
                // 5 gives 4 copies of 5.
                setConstantSize(getConstantSize() + 1);
            } else {
                allocateAndFillNoOptimization(getConstantSize() + 1, this.getConstantValue());
                // After allocation the series is variable, so set writes data[oldSize] directly.
                // constantSize still holds the old size at this point, and it is only read in the
                // constant form.
                this.set(getConstantSize(), value);
                setConstantSize(getConstantSize() + 1);
            }
        } else {
            //this series is not constant
            T[] tmp = createData(this.getDataNoAccess().length + 1);
            System.arraycopy(this.getDataNoAccess(), 0, tmp, 0, this.getDataNoAccess().length);
            tmp[this.getDataNoAccess().length] = value;
            this.setDataNoAccess(tmp);
        }
    }


    public final void Concatenate(T[] array) {
        // The old count is captured before expansion so that the copied values land right after
        // the existing ones.
        int oldSize = this.getCount();

        if (this.getIsConstant()) {
            // The expanded array is pre-filled with the constant. Its tail is then overwritten by
            // the copy below.
            allocateAndFillNoOptimization(this.getConstantSize() + array.length, this.getConstantValue());
        } else {
            T[] tmp = createData(this.getDataNoAccess().length + array.length);
            System.arraycopy(this.getDataNoAccess(), 0, tmp, 0, this.getDataNoAccess().length);
            this.setDataNoAccess(tmp);
        }
        System.arraycopy(array, 0, this.getDataNoAccess(), oldSize, array.length);
    }

    public final void Concatenate(OptimizedSeriesOT<T> other) {
        if (other.getIsConstant()) {
            if (this.getIsConstant()) {
                int newSize = this.getConstantSize() + other.getConstantSize();
                // Equal constants only add their sizes. For example, 3 copies of 5 plus 2 copies
                // of 5 gives 5 copies of 5, still constant.
                if (this.getConstantValue().equals(other.getConstantValue())) {
                    this.setConstantSize(newSize);
                } else {
                    // constantSize still holds this series' old size here, so only the tail
                    // receives the other value. For example, 3 a's plus 2 b's gives [a,a,a,b,b].
                    allocateAndFillNoOptimization(newSize, this.getConstantValue());
                    for (int i = this.getConstantSize(); i < newSize; ++i)
                        this.getDataNoAccess()[i] = other.getConstantValue();
                }
            } else {
                //this series is not constant, just resize and set
                T[] tmp = createData(this.getDataNoAccess().length + other.getConstantSize());
                System.arraycopy(this.getDataNoAccess(), 0, tmp, 0, this.getDataNoAccess().length);
                for (int i = this.getDataNoAccess().length; i < tmp.length; ++i) {
                    tmp[i] = other.getConstantValue();
                }
                this.setDataNoAccess(tmp);
            }
        } else {
            // The other series' array is copied, not shared.
            this.Concatenate(other.getDataNoAccess());
        }
    }


    /**
     * Sort the series.
     * WARNING: Only variable series can be sorted at this point.
     */
    public final void Sort() {
        // A constant series already has all values equal. In the variable form, Arrays.sort needs
        // mutually Comparable elements.
        if (!(this.getIsConstant())) //if it is already constant, that means all the items are equals, so sort is nothing
        {
            Arrays.sort(this.getDataNoAccess());
        }
    }

    /// <summary>
    /// Return an array with the contents of the series. Never returns a direct reference to the core container.
    /// </summary>
    /// <returns>Array with the content of the series.</returns>
    public final T[] ToArray() {
        // The array is always newly allocated, so callers can modify it without affecting the
        // series.
        T[] array = this.createData(getCount());
        this.unsafeCopyTo(array, 0, 0, array.length);
        return array;
    }

    /// <summary>
    /// Return an array with the contents of a sub-series.
    /// </summary>
    /// <param name="index">Index of the first value.</param>
    /// <param name="length">Number of values.</param>
    /// <returns>Array with the content of the series.</returns>
    public final T[] ToArray(int index, int length) {

        if (length < 0 || index < 0 || index + length > this.getCount())
            throw new IndexOutOfBoundsException();

        T[] array = this.createData(length);
        this.unsafeCopyTo(array, index, 0, length);
        return array;
    }

    public final ArrayList<T> ToList() {
        int size = this.getCount();
        // The list is always newly built. A constant series contributes count copies of its value.
        ArrayList<T> list = new ArrayList<>();
        this.unsafeCopyTo(list, 0, size);
        return list;
    }

    /**
     * Apply a transformation function on all the values of the series. If the new values allow for re-optimizing the series, the latter will be optimized.
     * @param function
     */
    public final void ApplyFunction(Function<T, T> function) {
        ApplyFunction(this, this, function);
    }

    /**
     * Apply a transformation function on all the values of the series. If the new values allow for re-optimizing the series, the latter will be optimized.
     * @param source Source series.
     * @param target Target series.
     * @param function Function to be applied.
     */
    public static <T> void ApplyFunction(OptimizedSeriesOT<T> source, OptimizedSeriesOT<T> target, Function<T,T> function) {
        // Sizes must match exactly. A constant source calls the function once and leaves the
        // target constant with the same size.
        if (source.getCount() != target.getCount()) {
            throw new IllegalArgumentException("Source and target series have different sizes.");
        }

        if (source.data == null) {
            //constant case
            if(source != target) {
                // Clearing data switches the target into constant form. When source and target are
                // the same object, they already share size and form.
                target.data = null;
                target.constantSize = source.constantSize;
            }
            target.constantValue = function.apply(source.constantValue);
        } else {
            //variable case
            if (target.getIsConstant()) {
                // The target is expanded first so that the per-index writes below land in its
                // array.
                target.RemoveOptimization();
            }

            for (int i = 0; i < source.data.length; ++i) {
                target.data[i] = function.apply(source.data[i]);
            }

            //Potentially reduce in size
            if(target.getOptimizationOption() == SeriesOptimizationOptions.Always) {
                target.optimize();
            }
        }
    }

    /// <summary>
    /// Apply a transformation function on some values of the series. If the new values allow for re-optimizing the series, the latter will be optimized.
    ///     </summary>
    ///     <param name="indexes">Indexes of the values to transform</param>
    ///     <param name = "func" > Function to be applied.</param>
    public final void ApplyFunction(ArrayList<Integer> indexes, Function<T, T> function) {
        // Only some values change, so a constant series must be expanded first. An index listed
        // twice gets the function applied twice.
        if (this.getIsConstant()) //Entire series needs to be variable if we want to transform some items
        {
            allocateAndFillNoOptimization(this.getConstantSize(), this.getConstantValue());
        }

        for (int i : indexes) {
            this.data[i] = function.apply(data[i]);
        }

        //Potentially reduce in size
        if (this.getOptimizationOption() == SeriesOptimizationOptions.Always) {
            this.optimize();
        }
    }



    /// <summary>
    /// Apply a transformation function on some values of the series. If the new values allow for re-optimizing the series, the latter will be optimized.
    /// </summary>
    /// <param name="indexes">Indexes of the values to transform</param>
    /// <param name="func">Function to be applied.</param>
    public final void ApplyFunction(int[] indexes, Function<T, T> function) {
        // Only some values change, so a constant series must be expanded first. An index listed
        // twice gets the function applied twice.
        if (this.getIsConstant()) //Entire series needs to be variable if we want to transform some items
        {
            allocateAndFillNoOptimization(this.getConstantSize(), this.getConstantValue());
        }

        for (int i : indexes) {
            this.data[i] = function.apply(this.data[i]);
        }

        //Potentially reduce in size
        if (this.getOptimizationOption() == SeriesOptimizationOptions.Always) {
            this.optimize();
        }
    }
    /// <summary>
    /// Apply a function on the values of this series and another one and store the result in this one.
    /// </summary>
    /// <param name="A">Other input series.</param>
    /// <param name="op">Operator to apply.</param>
    /// <param name="length">Length of the segment to modify.</param>
    /// <param name="startA">Starting index in this series.</param>
    public final void ApplyFunction(OptimizedSeriesOT<T> A, BiFunction<T, T, T> op, int length, int startA) {
        ApplyFunction(A, op, length, startA, 0);
    }

    /// <summary>
    /// Apply a function on the values of this series and another one and store the result in this one.
    /// </summary>
    /// <param name="A">Other input series.</param>
    /// <param name="op">Operator to apply.</param>
    /// <param name="length">Length of the segment to modify.</param>
    public final void ApplyFunction(OptimizedSeriesOT<T> A, BiFunction<T,T,T> op, int length) {
        ApplyFunction(A, op, length, 0, 0);
    }


    /// <summary>
    /// Apply a function on the values of sub-sets of this series and another one and store the result in this one.
    /// </summary>
    /// <param name="A">Other input series.</param>
    /// <param name="op">Operator to apply.</param>
    /// <param name="length">Length of the segment to modify.</param>
    /// <param name="startA">Starting index in this series.</param>
    /// <param name="startB">Starting index in A.</param>
    public final void ApplyFunction(OptimizedSeriesOT<T> A, BiFunction<T, T, T> op, int length, int startA,
                                    int startB) {
        // This series is both the first input and the output, and both are read and written from
        // startA. That makes in-place updates like this[i] = op(this[i], A[startB + i - startA])
        // possible.
        ApplyFunction(this, A, this, op, length, startA, startB, startA);
    }

    public static <T> void ApplyFunction(OptimizedSeriesOT<T> A, OptimizedSeriesOT<T> B, OptimizedSeriesOT<T> C, BiFunction<T, T, T> op,
                                         int length, int startA, int startB) {
        ApplyFunction(A, B, C, op, length, startA, startB, 0);
    }
    public static <T> void ApplyFunction(OptimizedSeriesOT<T> A, OptimizedSeriesOT<T> B, OptimizedSeriesOT<T> C, BiFunction<T, T, T> op,
                                         int length, int startA) {
        ApplyFunction(A, B, C, op, length, startA, 0, 0);
    }

    public static <T> void ApplyFunction(OptimizedSeriesOT<T> A, OptimizedSeriesOT<T> B, OptimizedSeriesOT<T> C, BiFunction<T, T, T> op,
                                         int length) {
        ApplyFunction(A, B, C, op, length, 0, 0, 0);
    }

    /// <summary>
    /// Apply a function on the values of two other series and store the result in a third series.
    /// </summary>
    /// <param name="A">Left input series.</param>
    /// <param name="B">Second input series.</param>
    /// <param name="C">Output series, dimensions must match the ones of the first input.</param>
    /// <param name="op">Operator to apply.</param>
    /// <param name="length">Length of the segment to modify.</param>
    /// <param name="startA">Starting index in A.</param>
    /// <param name="startB">Starting index in B.</param>
    /// <param name="startC">Starting index in C.</param>
    public static <T> void ApplyFunction(OptimizedSeriesOT<T> A, OptimizedSeriesOT<T> B, OptimizedSeriesOT<T> C, BiFunction<T, T, T> op,
                                  int length, int startA, int startB, int startC) {
        // The end indices are exclusive. For example, startA 2 with length 3 covers indices 2, 3
        // and 4, so endA is 5.
        int endA = startA + length;
        int endB = startB + length;

        if (endA > A.getCount() || endB > B.getCount() || C.getCount() < startC + length) {
            throw new IndexOutOfBoundsException();
        }

        // When both inputs are constant and the range covers the whole of a constant C, op runs
        // once and C's constant value is replaced, leaving its form as it is.
        if (A.getIsConstant() && B.getIsConstant() && C.getIsConstant() && startC == 0 && length == C.getCount()) {
            //This is the only case that permits the output series to remain constant, and doesn't force it if it's not already.
            C.setConstantValue(op.apply(A.getConstantValue(), B.getConstantValue()));
            return;
        }

        // C is expanded so that a partial range can be written per index.
        if (C.getIsConstant()) {
            //Optimization has been made false for this object, hence we call the internal method
            C.allocateAndFillNoOptimization(C.getConstantSize(), C.getConstantValue());
        }

        int j, k;
        // A constant A has no index, so the loop is driven by B's range. In the next branch the
        // roles of A and B are swapped.
        if (A.getIsConstant()) {
            j = startB;
            k = startC;
            while (j < endB) {
                C.data[k] = op.apply(A.constantValue, B.getIsConstant() ? B.constantValue : B.data[j]);
                ++j;
                ++k;
            }
        } else if (B.getIsConstant()) {
            j = startA;
            k = startC;
            while (j < endA) {
                C.data[k] = op.apply(A.data[j], B.constantValue);
                ++j;
                ++k;
            }
        } else {
            j = startA;
            k = startB;
            int l = startC;
            while (j < endA) {
                C.data[l] = op.apply(A.data[j], B.data[k]);
                ++j;
                ++k;
                ++l;
            }
        }

        //Potentially reduce in size
        if (C.getOptimizationOption() == SeriesOptimizationOptions.Always) {
            C.optimize();
        }
    }

    /**
     * This method declares its own T and uses raw types, so the types of the inputs and op are not
     * checked against the class's T.
     */
    public <T> void ApplyFunction(OptimizedSeriesOT<T> A,
                                  OptimizedSeriesOT<T> B,
                                  OptimizedSeriesOT<T> C,
                                  IThreeArgOperator op) {
        //get a reference to "this"
        OptimizedSeriesOT pThis = this;

        //if the size of this series is 0, we set it to max of all the series
        if (pThis.getCount() == 0) {
            // An empty output is resized to the largest input count. It is seeded with the Double
            // 0.0, which is stored as constantValue.
            pThis.setConstantSize(Math.max(Math.max(A.getCount(), B.getCount()), C.getCount()));
            pThis.constantValue = 0.0;
            pThis.data = null;
        }

        // if all inputs are constants, then call the operator and apply to "this" (should be constant already)
        if (A.getIsConstant() && B.getIsConstant() && C.getIsConstant()) {
            pThis.setAllValues(op.apply(A.getConstantValue(), B.getConstantValue(), C.getConstantValue()));
            return;
        }

        // non-constant output and at least one non-constant input

        if (pThis.getIsConstant()) {
            //De-normalize result
            pThis.allocateAndFillNoOptimization(pThis.getConstantSize(), pThis.getConstantValue());
        }

        // Every non-constant input is indexed up to this series' count, so each one needs at least
        // that many values.
        for (int i = 0; i < pThis.getCount(); ++i) {
            pThis.data[i] = op.apply(A.getIsConstant() ? A.constantValue : A.data[i],
                    B.getIsConstant() ? B.constantValue : B.data[i],
                    C.getIsConstant() ? C.constantValue : C.data[i]);
        }
        //Potentially reduce in size
        if(pThis.getOptimizationOption() == SeriesOptimizationOptions.Always) {
            pThis.optimize();
        }
    }

    public  <T> void ApplyFunction(OptimizedSeriesOT<T> A,
                                  OptimizedSeriesOT<T> B,
                                  OptimizedSeriesOT<T> C,
                                  OptimizedSeriesOT<T> D,
                                  IFourArgOperator op) {
        //get a reference to "this"
        OptimizedSeriesOT pThis = this;

        //if the size of this series is 0, we set it to max of all the series
        if (pThis.getCount() == 0) {
            // An empty output is resized to the largest input count. It is seeded with the Double
            // 0.0, which is stored as constantValue.
            pThis.setConstantSize(Math.max(Math.max(A.getCount(), B.getCount()),
                    Math.max(C.getCount(), D.getCount())));

            pThis.constantValue = 0.0;
            pThis.data = null;
        }

        // if all inputs are constants, then call the operator and apply to "this" (should be constant already)
        if (A.getIsConstant() && B.getIsConstant() && C.getIsConstant() && D.getIsConstant()) {
            pThis.setAllValues(op.apply(A.getConstantValue(), B.getConstantValue(), C.getConstantValue(), D.getConstantValue()));
            return;
        }

        // non-constant output and at least one non-constant input

        if (pThis.getIsConstant()) {
            //De-normalize result
            pThis.allocateAndFillNoOptimization(pThis.getConstantSize(), pThis.getConstantValue());
        }

        // Every non-constant input is indexed up to this series' count, so each one needs at least
        // that many values.
        for (int i = 0; i < pThis.getCount(); ++i) {
            pThis.data[i] = op.apply(A.getIsConstant() ? A.constantValue : A.data[i],
                    B.getIsConstant() ? B.constantValue : B.data[i],
                    C.getIsConstant() ? C.constantValue : C.data[i],
                    D.getIsConstant() ? D.constantValue : D.data[i]);
        }
        //Potentially reduce in size
        if(pThis.getOptimizationOption() == SeriesOptimizationOptions.Always) {
            pThis.optimize();
        }
    }

    /**
     * Apply a function on the values of five series and store the result in this series.
     * @param A First input series.
     * @param B Second input series.
     * @param C Third input series.
     * @param D Fourth input series.
     * @param E Fifth input series.
     * @param op Operator to apply.
     */
    public <T> void ApplyFunction(OptimizedSeriesOT<T> A,
                                  OptimizedSeriesOT<T> B,
                                  OptimizedSeriesOT<T> C,
                                  OptimizedSeriesOT<T> D,
                                  OptimizedSeriesOT<T> E,
                                  IFiveArgOperator op)
    {
        //get a reference to "this"
        OptimizedSeriesOT pThis = this;

        //if the size of this series is 0, we set it to max of all the series
        if(pThis.getCount() == 0){
            // An empty output is resized to the largest input count. It is seeded with the Double
            // 0.0, which is stored as constantValue.
            pThis.setConstantSize(Math.max(Math.max(Math.max(A.getCount(), B.getCount()),
                    Math.max(C.getCount(), D.getCount())),
                    E.getCount()));

            pThis.constantValue = 0.0;
            pThis.data = null;
        }


        // if all inputs are constants, then call the operator and apply to "this" (should be constant already)
        if(A.getIsConstant() && B.getIsConstant() && C.getIsConstant() && D.getIsConstant() && E.getIsConstant()) {
            pThis.setAllValues(op.apply(A.getConstantValue(), B.getConstantValue(), C.getConstantValue(), D.getConstantValue(), E.getConstantValue()));
            return;
        }

        // non - constant output and at least one non - constant input

        if(pThis.getIsConstant()) {
            //De-normalize result
            pThis.allocateAndFillNoOptimization(pThis.getConstantSize(), pThis.getConstantValue());
        }

        // Every non-constant input is indexed up to this series' count, so each one needs at least
        // that many values.
        for (int i = 0; i< pThis.getCount(); ++i) {
            pThis.data[i] = op.apply(A.getIsConstant() ? A.constantValue : A.data[i], B.getIsConstant() ? B.constantValue : B.data[i], C.getIsConstant() ? C.constantValue : C.data[i], D.getIsConstant() ? D.constantValue : D.data[i], E.getIsConstant() ? E.constantValue : E.data[i]);
        }

        //Potentially reduce in size
        if(pThis.getOptimizationOption() == SeriesOptimizationOptions.Always) {
            pThis.optimize();
        }
    }

    /**
     * Run a calculation on all the values of the serie.
     * @param function Function to apply.
     * @return Result of the calculation.
     */
    public final T Calculate(Function<T[], T> function) {
        // A constant series is materialized into a new array first. A variable series passes its
        // own internal array, so any changes the function makes are written into the series.
        if (this.getIsConstant()) {
            return function.apply(this.ToArray());
        }
        return function.apply(this.getDataNoAccess());
    }

    /**
     * Checks if all (or at least one) values of the series satisfy a given condition.
     * @param function Function that evaluates how many, where condition is satisfied.
     * @param type ConditionType (All or Any).
     * @return True if the condition is satisfied, false otherwise.
     */
    public final boolean CheckCondition(Function<T, Boolean> function, ConditionType type) {
        if (this.getIsConstant()) {
            // For a constant series the condition is evaluated once, for both All and Any, even
            // when the count is 0.
            return function.apply(this.getConstantValue());
        }

        if (type == ConditionType.All) {
            for (int i = 0; i < this.getDataNoAccess().length; ++i) {
                if (!function.apply(this.getDataNoAccess()[i])) {
                    return false;
                }
            }
            return true;
        } else {
            for (int i = 0; i < this.getDataNoAccess().length; ++i) {
                if (function.apply(this.getDataNoAccess()[i])) {
                    return true;
                }
            }
            return false;
        }
    }


    /// <summary>
    /// Checks if all (or any) values of the series satisfy a condition on the values of this series and the other series at the same index.
    /// </summary>
    /// <param name="other">The values to compare conditions.</param>
    /// <param name="func">The function that tells what condition to apply.</param>
    /// <param name="type">The type of condition that must be satisfied (All or any).</param>
    /// <returns></returns>
    public final boolean CheckCondition(OptimizedSeriesOT<T> other, BiFunction<T, T, Boolean> function, ConditionType type) {
        int thisSize = this.getCount();
        int otherSize = other.getCount();

        // Two empty series always satisfy the condition. Different sizes always fail it, whatever
        // the type.
        if (thisSize < 1 && otherSize < 1) {
            return true;
        } else if (thisSize != otherSize) {
            return false;
        }

        if (this.getIsConstant() && other.getIsConstant()) {
            return function.apply(this.getConstantValue(), other.getConstantValue());
        }

        ///////////////////direct access//////////////////////
        if (type == ConditionType.All) {
            if (!this.getIsConstant() && other.getIsConstant()) {
                for (int i = 0; i < thisSize; ++i) {
                    if (!function.apply(this.getDataNoAccess()[i], other.getConstantValue())) {
                        return false;
                    }
                }
            } else if (this.getIsConstant() && !other.getIsConstant()) {
                for (int i = 0; i < thisSize; ++i) {
                    if (!function.apply(this.getConstantValue(), other.getDataNoAccess()[i])) {
                        return false;
                    }
                }
            } else {
                for (int i = 0; i < thisSize; ++i) {
                    if (!function.apply(this.getDataNoAccess()[i], other.getDataNoAccess()[i])) {
                        return false;
                    }
                }
            }
            return true;

        } else { // The type is .Any
            if (!this.getIsConstant() && other.getIsConstant()) {
                for (int i = 0; i < thisSize; ++i) {
                    if (function.apply(this.getDataNoAccess()[i], other.getConstantValue())) {
                        return true;
                    }
                }
            } else if (this.getIsConstant() && !other.getIsConstant()) {
                for (int i = 0; i < thisSize; ++i) {
                    if (function.apply(this.getConstantValue(), other.getDataNoAccess()[i])) {
                        return true;
                    }
                }
            } else {
                for (int i = 0; i < thisSize; ++i) {
                    if (function.apply(this.getDataNoAccess()[i], other.getDataNoAccess()[i])) {
                        return true;
                    }
                }
            }
            return false;
        }

    }


    /// <summary>
    /// Updates the current series to a sub-set of itself. Length of the new window equals to length.
    /// </summary>
    /// <param name="targetIndex">Target start index.</param>
    /// <param name="targetLength">Target length.</param>
    public final void SetSubSeries(int targetIndex, int targetLength) {
        if (targetLength < 0 || targetIndex < 0 || targetIndex + targetLength > this.getCount()) {
            throw new IndexOutOfBoundsException();
        }

        // A constant series only shrinks its count. A variable series copies the window into a new
        // array.
        if (this.getIsConstant()) {
            this.setConstantSize(targetLength);
        } else {
            T[] sub = createData(targetLength);
            unsafeCopyTo(sub, targetIndex, 0, targetLength);
            setDataNoAccess(sub);
            //Potentially reduce in size
            if(getOptimizationOption() == SeriesOptimizationOptions.Always) {
                optimize();
            }
        }
    }

    /**
     * The result is a plain OptimizedSeriesOT, not the subclass. Its array is allocated by this
     * instance and handed over with the flag set, so it is not copied a second time.
     */
    protected final OptimizedSeriesOT<T> createClone() {
        OptimizedSeriesOT<T> result;
        if (this.getIsConstant()) {
            result = new OptimizedSeriesOT<>(getConstantSize(), this.getConstantValue(), this.getOptimizationOption());
        } else {
            T[] clone = createData(getDataNoAccess().length);
            unsafeCopyTo(clone, 0, 0, getDataNoAccess().length);
            result = new OptimizedSeriesOT<>(clone, true, this.getOptimizationOption());
        }
        return result;
    }

    protected final OptimizedSeriesOT<T> createSubSeries(int start, int length) {
        OptimizedSeriesOT<T> result;
        // Bounds are checked before anything is allocated. For example, start 2 with length 3
        // needs a count of at least 5.
        if (length < 0 || start < 0 || start + length > this.getCount()) {
            throw new IndexOutOfBoundsException();
        }
        if (this.getIsConstant()) {
            result = new OptimizedSeriesOT<>(length, this.getConstantValue(), this.getOptimizationOption());
        } else {
            T[] sub = createData(length);
            unsafeCopyTo(sub, start, 0, length);
            result = new OptimizedSeriesOT<>(sub, true, this.getOptimizationOption());
        }
        return result;
    }

    /**
     * Dedicated function that assigns this object with the value of the original.
     * @param original Original object.
     */
    protected final void replicate(OptimizedSeriesOT<T> original) {
        if (original == null) {
            // A null original gives an empty constant series holding the default value, with the
            // option reset to WhileConstant.
            reset(0, getDefaultValue());
        } else {
            if(original.getIsConstant()) {
                this.SetConstant(original.getConstantValue(), original.getCount());
            } else {
                this.replicateNonNull(original.getDataNoAccess());
            }
            // The option is copied after the values, so replicateNonNull's collapse above happens
            // regardless of the original's option.
            this.setOptimizationOption(original.getOptimizationOption());
        }
    }

    /**
     * Dedicated function that assigns this object with the value of the original.
     * @param original Original object.
     */
    protected final void replicate(T[] original) {
        if (original == null) {
            this.SetConstant(getDefaultValue(), -1);
        } else {
            this.replicateNonNull(original);
        }
    }

    /**
     * The array is copied, so later changes to the caller's array do not reach this series.
     * optimize always runs, so an array whose values are all equal comes out in constant form.
     */
    protected final void replicateNonNull(T[] original) {
        this.setDataNoAccess(createData(original.length));
        System.arraycopy(original, 0, this.getDataNoAccess(), 0, original.length);
        this.optimize();
    }

    /// <summary>
    /// Private dedicated function that given a size and a fill function allocate the new series and fill it.
    /// </summary>
    /// <param name="size">Size to allocate</param>
    /// <param name="fillFunction">Filling function.</param>
    private void allocateAndFillNoOptimization(int size, Function<Integer, T> fillFunction) {
        // Neither constantValue nor constantSize is touched, and no optimization is attempted
        // afterwards.
        this.setDataNoAccess(this.createData(size));
        for (int i = 0; i < size; ++i) {
            this.getDataNoAccess()[i] = fillFunction.apply(i);
        }
    }
    private void allocateAndFillNoOptimization(int size, T cst) {
        allocateAndFillNoOptimization(size, i -> cst);
    }


    /// <summary>
    /// Private dedicated function that copies values into a target array. This function assumes the target array is large enough to host all the necessary values.
    /// </summary>
    /// <param name="target">Target array.</param>
    /// <param name="start">Start of the source segment.</param>
    /// <param name="startTarget">Start of the target segment.</param>
    /// <param name="count">Length of the segment to copy.</param>
    private void unsafeCopyTo(T[] target, int start, int startTarget, int count) {
        // Every caller passes 0 for startTarget. The caller must ensure the target holds count
        // values and that the source segment lies within the series.
        int endTarget = startTarget + count;

        if (this.getIsConstant()) {
            //src index does not matter for this case
            for (int i = 0; i < endTarget; ++i) {
                target[i] = this.getConstantValue();
            }
        } else {
            //Checks are already done by the calling function.
            int i = 0, j = start;
            while (i < endTarget) {
                target[i] = this.getDataNoAccess()[j];
                ++i;
                ++j;
            }
        }
    }

    private void unsafeCopyTo(ArrayList<T> target, int start, int count) {
        // The caller must ensure that start + count does not exceed the count.
        int endTarget = start + count;

        if (this.getIsConstant()) {
            //src index does not matter for this case
            for (int i = 0; i < count; ++i) {
                target.add(this.getConstantValue());
            }
        } else {
            //Checks are already done by the calling function.
            int i = start;
            while (i < endTarget) {
                target.add(this.getDataNoAccess()[i]);
                ++i;
            }
        }
    }

    /**
     * WARNING !!!!! Use only if you know exactly what you're doing.
     * Set the value of the series at a given index. This method does NOT perform any safety check.
     * @param index Target index to set
     * @param value Value to set.
     */
    public final void UnsafeNonConstantSetValue(int index, T value) {
        // This may only be used in the variable form, and it never re-optimizes.
        this.data[index] = value;
    }

    /**
     * WARNING !!!!! Use only if you know exactly what you're doing.
     * Get the value of the series at a given index. This method does NOT perform any safety check.
     * @param index Target index.
     * @return value.
     */
    protected final T UnsafeGetItem(int index) {
        // No bounds check is made. In the constant form any index returns the constant.
        if (this.data == null) {
            return this.constantValue;
        }
        return this.data[index];
    }



    /// <summary>
    /// Try to optimize the non-constant series into a constant form. This operation will fail if the variable series does not actually contain constant data.
    /// </summary>
    public final boolean TryToOptimize() {
        // Collapses the series whatever the option is.
        this.optimize();
        return getIsConstant();
    }

    /**
     * Remove the optimization for this series by expanding a constant series into a full array.
     */
    public final void RemoveOptimization() {
        if (this.getIsConstant()) {
            this.allocateAndFillNoOptimization(this.getConstantSize(), this.getConstantValue());
        }
    }

    /**
     * Call the private optimization method to attempt an optimization on the current instance.
     */
    private void optimize() {
        // Every element is compared against the first one. An empty array is left in variable
        // form.
        if (this.getDataNoAccess() != null && this.getDataNoAccess().length > 0) {
            this.optimize(this.getDataNoAccess()[0]);
        }
    }
    private void optimize(T value) {
        boolean equal = true;
        if (getDataNoAccess() != null && getDataNoAccess().length > 0) {
            for (int i = 0; i < getDataNoAccess().length; ++i) {
                // Elements are compared with equals, so every element must be non-null.
                if (!getDataNoAccess()[i].equals(value)) {
                    equal = false;
                    break;
                }
            }
        }
        if (equal) {
            // getCount() is evaluated while data is still set, so the constant size becomes the
            // array length.
            this.SetConstant(value, getCount());
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append('[');
        // A constant series prints its value once per count. A count of 0 or below prints "[]".
        if(this.getIsConstant()) {
            int size = getConstantSize();
            int sizeLess1 = size-1;
            T t = getConstantValue();
            for(int i=0;i<size;i++) {
                String formatted = formatItem(t);
                sb.append(formatted);
                if(i<sizeLess1) {
                    sb.append(',');
                }
            }
        } else {
            int size = data.length;
            int sizeLess1 = size-1;
            for(int i=0;i<size;i++) {
                String formatted = formatItem(data[i]);
                sb.append(formatted);
                if(i<sizeLess1) {
                    sb.append(',');
                }
            }
        }
        sb.append(']');
        return sb.toString();
    }

    protected String formatItem(T t) {
        // Subclasses can override this to change element formatting. A null item cannot be
        // formatted here.
        return t.toString();
    }

    public interface IThreeArgOperator<T> {
            T apply(T x, T c1, T c2);
    }

    public interface IFourArgOperator<T> {
            T apply(T x, T c1, T c2, T d1);
    }

    public interface IFiveArgOperator<T> {
            T apply(T x, T y, T c1, T c2, T c3);
    }
}
