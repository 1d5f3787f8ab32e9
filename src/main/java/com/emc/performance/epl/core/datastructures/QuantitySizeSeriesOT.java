package com.emc.performance.epl.core.datastructures;

import java.io.Serializable;

/**
 * Represents a complex series that consists of quantity and size series and optimizes the underlying data structure.
 */

public class QuantitySizeSeriesOT implements ISeriesOT<Double, QuantitySizeSeriesOT>, IHaveThroughput, Serializable {

    /**
     * Quantity series data
     */
    private DoubleSeriesOT _quantity;

    public final void setQuantity(DoubleSeriesOT value) {
        _quantity = value;
    }

    /**
     * Quantity
     */
    public final DoubleSeriesOT getQuantity() {
        return _quantity;
    }

    /**
     * Size series data
     */
    private DoubleSeriesOT _size;

    public final void setSize(DoubleSeriesOT value) {
        _size = value;
    }

    public final void setSize(double value) {
        // Fills with the current length of the size series, so it never resizes it; _size must not
        // be null.
        _size.SetConstant(value, _size.getCount());
    }

    /**
     * Size
     */
    public final DoubleSeriesOT getSize() {
        return _size;
    }

    /**
     * The length of the series arrays
     */
    public final int getCount() {
        // The count comes from quantity alone, so size is expected to have the same length.
        if (_quantity == null) {
            return 0;
        }
        return _quantity.getCount();
    }

    /**
     * Both series come from whatever factory is registered in SeriesOTFactories when this runs.
     */
    protected QuantitySizeSeriesOT() {
        _quantity = com.emc.performance.epl.core.datastructures.SeriesOTFactories.getDoubleOTFactory().Create();
        _size = com.emc.performance.epl.core.datastructures.SeriesOTFactories.getDoubleOTFactory().Create();
    }

    /**
     * New instance of a complex quantity and size series
     *
     * @param quantity the quantity series to copy.
     * @param size     the size series to copy.
     */
    protected QuantitySizeSeriesOT(DoubleSeriesOT quantity, DoubleSeriesOT size) {
        //  We clone here, so we won't break copy behavior:
        _quantity = com.emc.performance.epl.core.datastructures.SeriesOTFactories.getDoubleOTFactory().Create(quantity);
        _size = com.emc.performance.epl.core.datastructures.SeriesOTFactories.getDoubleOTFactory().Create(size);
    }

    /**
     * New instance of a complex quantity and size series
     *
     * @param quantity     the quantity series to copy.
     * @param constantSize the size value to be set to all elements.
     */
    protected QuantitySizeSeriesOT(DoubleSeriesOT quantity, double constantSize) {
        //  We clone here, so we won't break copy behavior:
        _quantity = com.emc.performance.epl.core.datastructures.SeriesOTFactories.getDoubleOTFactory().Create(quantity);
        // Size is built to quantity's length so the two series stay element-aligned.
        _size = com.emc.performance.epl.core.datastructures.SeriesOTFactories.getDoubleOTFactory().Create(quantity.getCount(), constantSize);
    }

    /**
     * Initializes a new instance of the {@link QuantitySizeSeriesOT} class with specified size and value.
     *
     * @param quantity     Quantity value to be set to all elements.
     * @param constantSize Size value to be set to all elements.
     * @param count        The count.
     */
    protected QuantitySizeSeriesOT(double quantity, double constantSize, int count) {
        _quantity = com.emc.performance.epl.core.datastructures.SeriesOTFactories.getDoubleOTFactory().Create(count, quantity);
        _size = com.emc.performance.epl.core.datastructures.SeriesOTFactories.getDoubleOTFactory().Create(count, constantSize);
    }

    /**
     * Copy constructor
     *
     * @param original Original object to copy
     */
    protected QuantitySizeSeriesOT(QuantitySizeSeriesOT original) {
        _quantity = com.emc.performance.epl.core.datastructures.SeriesOTFactories.getDoubleOTFactory().Create(original.getQuantity());
        _size = com.emc.performance.epl.core.datastructures.SeriesOTFactories.getDoubleOTFactory().Create(original.getSize());
    }

    protected QuantitySizeSeriesOT(int count) {
        _quantity = com.emc.performance.epl.core.datastructures.SeriesOTFactories.getDoubleOTFactory().Create(count);
        _size = com.emc.performance.epl.core.datastructures.SeriesOTFactories.getDoubleOTFactory().Create(count);
    }

    /**
     * Replaces both fields instead of writing into the existing series, so earlier references to
     * the old series no longer track this object.
     */
    protected final void replicate(QuantitySizeSeriesOT other) {
        _quantity = com.emc.performance.epl.core.datastructures.SeriesOTFactories.getDoubleOTFactory().Create(other._quantity);
        _size = com.emc.performance.epl.core.datastructures.SeriesOTFactories.getDoubleOTFactory().Create(other._size);
    }

    /**
     * Adds operand to quantity (not size).
     *
     * @param  operand right-hand-side operand.
     * @return result of the quantity addition
     */
    @Override
    public final boolean AddScalar(Double operand) {
        // Only quantity changes and size per element stays as is, so throughput grows by operand
        // times size.
        boolean res = _quantity.AddScalar(operand);
        return res;
    }

    /**
     * Multiplies the quantity of this series by an operand.
     *
     * @param  operand   right-hand-side operand.
     * @return result of the multiplies
     */
    @Override
    public final boolean Multiply(Double operand) {
        // Skips the multiply when the largest quantity is zero; still returns true, as the other
        // operators do.
        if (_quantity.GetMaxValue() == 0) {
            return true;
        }
        boolean res = _quantity.Multiply(operand);
        return res;
    }

    /**
     * Multiplies the quantity of this series by an operand series.
     *
     * @param  operand   right-hand-side operand.
     * @return result of the multiplies
     */
    public final boolean Multiply(DoubleSeriesOT operand) {
        // A constant-zero quantity stays zero under any multiplier, so the work is skipped and the
        // hooks are not called.
        if (_quantity.getIsConstant() && _quantity.getConstantValue() == 0.0) {
            return true;
        }
        // The hooks wrap the mutation so a subclass can act before and after the data changes;
        // they are empty here.
        this.dataAccessed();
        _quantity.Multiply(operand);
        this.dataManipulated();
        return true;
    }

    /**
     * Initializes the series data structures.
     *
     * @param count The size to allocate.
     *
     */
    @Override
    public final void Initialize(int count) {
        reset(count);
    }

    protected final void reset(int count) {
        // Both series are reset to the same count and zero, which keeps them aligned.
        _quantity.reset(count, 0.0);
        _size.reset(count, 0.0);
    }

    /**
     * Gets the throughput.
     */
    @Override
    public final DoubleSeriesOT getThroughput() {
        // Works on a clone so quantity is not overwritten; for example, quantity 4 and size 8 give
        // throughput 32.
        DoubleSeriesOT c = getQuantity().Clone();
        c.Multiply(getSize());
        return c;
    }

    /**
     * Operator for adding two complex series.
     *
     * @param  other right-hand-side operand.
     *
     */
    @Override
    public final boolean Add(QuantitySizeSeriesOT other) {
        // A zero quantity adds nothing and leaves the weighted size unchanged: q1=3, s1=4, q2=0
        // gives (12+0)/3 = 4.
        if (other.getQuantity().getIsConstant() && other.getQuantity().getConstantValue() == 0) {       //  Avoid unnecessary calculation when the other quantity is constant zero
            return true;
        }
        Add(_quantity, _size, other._quantity, other._size);
        return true;
    }

    /**
     * Operator for adding two complex series with a factor.
     *
     * @param  other   right-hand-side operand.
     * @param  factor  The factor.
     *
     */
    @Override
    public final boolean AddWithFactor(QuantitySizeSeriesOT other, double factor) {
        // Same shortcut as Add, since a zero quantity stays zero under any factor.
        if (other.getQuantity().getIsConstant() && other.getQuantity().getConstantValue() == 0) {       //  Avoid unnecessary calculation when the other quantity is constant zero
            return true;
        }
        AddWithFactor(_quantity, _size, other._quantity, other._size, factor);
        return true;
    }

    @Override
    public boolean AddWithFactor(QuantitySizeSeriesOT other, ISeriesOT factor) {
        // Same shortcut; the factor series is cast to DoubleSeriesOT, so any other ISeriesOT
        // throws ClassCastException.
        if (other.getQuantity().getIsConstant() && other.getQuantity().getConstantValue() == 0) {       //  Avoid unnecessary calculation when the other quantity is constant zero
            return true;
        }
        AddWithFactor(_quantity, _size, other._quantity, other._size, (DoubleSeriesOT)factor);
        return true;
    }

    /**
     * Operator for subtracting two complex series.
     *
     * @param  other right-hand-side operand
     *
     */
    public final boolean Subtract(QuantitySizeSeriesOT other) {
        // Subtracting a zero quantity leaves both quantity and size unchanged.
        if (other.getQuantity().getIsConstant() && other.getQuantity().getConstantValue() == 0) {       //  Avoid unnecessary calculation when the other quantity is constant zero
            return true;
        }
        Subtract(_quantity, _size, other._quantity, other._size);
        return true;
    }

    /**
     * Operator for adding two complex series.
     *
     * @param otherQuantity Quantity operand
     * @param otherSize Size operand
     *
     */
    public final boolean Add(DoubleSeriesOT otherQuantity, DoubleSeriesOT otherSize) {
        Add(_quantity, _size, otherQuantity, otherSize);
        return true;
    }

    /**
     * Operator for adding two complex series.
     *
     * @param  series Left operand.
     * @param  operand Right-hand-side operand.
     *
     */
    static public void Add(QuantitySizeSeriesOT series, QuantitySizeSeriesOT operand) {
        // Mutates series in place; operand is only read.
        Add(series._quantity, series._size, operand._quantity, operand._size);
    }

    /**
     * Operator for subtracting two complex series.
     *
     * @param  series Left opearnd
     * @param  operand Right-hand-side operand
     *
     */
    static public void Subtract(QuantitySizeSeriesOT series, QuantitySizeSeriesOT operand) {
        Subtract(series._quantity, series._size, operand._quantity, operand._size);
    }

    /**
     * Adds two complex series objects component vise.
     *
     * @param  seriesQuantity Series quantity operand.
     * @param  seriesSize Series size operand.
     * @param  operandQuantity Operand quantity operand.
     * @param  operandSize Operand size operand.
     *
     */
    static public void Add(DoubleSeriesOT seriesQuantity, DoubleSeriesOT seriesSize, DoubleSeriesOT operandQuantity, DoubleSeriesOT operandSize) {
        //  Take the weighted size while we still have both quantities
        seriesSize.ApplyFunction(seriesQuantity, seriesSize, operandQuantity, operandSize, (OptimizedSeriesOT.IFourArgOperator<Double>) (q1, s1, q2, s2) -> {
            // Size becomes the quantity-weighted mean, e.g. q1=2, s1=10, q2=6, s2=2 gives
            // (20+12)/8 = 4. A zero total quantity yields size 0, not NaN. This must run before
            // quantity is added, because the lambda reads the old quantity.
            double q = q1 + q2;
            return  q == 0? 0 : (q1*s1 + q2*s2)/q;
        });
        //  Now that the sizes have been calculated, we can add the quantity
        seriesQuantity.Add(operandQuantity);
    }

    /**
     * The add two storage objects weighting according to the specified factor.
     *
     * @param seriesQuantity Series quantity operand.
     * @param seriesSize Series size operand.
     * @param operandQuantity Operand quantity operand.
     * @param operandSize Operand size operand.
     * @param factor The factor for weighting.
     *
     */
    static public void AddWithFactor(DoubleSeriesOT seriesQuantity, DoubleSeriesOT seriesSize, DoubleSeriesOT operandQuantity,
        DoubleSeriesOT operandSize, double factor) {
        //  Take the weighted size while we still have both quantities
        seriesSize.ApplyFunction(seriesQuantity, seriesSize, operandQuantity, operandSize, (OptimizedSeriesOT.IFourArgOperator<Double>) (q1, s1, q2, s2) -> {
            // The factor scales the operand's weight, e.g. q1=2, s1=10, q2=4, s2=4, factor 0.5
            // gives (20+8)/4 = 7.
            double q = q1 + q2*factor;
            return  q == 0? 0 : (q1*s1 + q2*s2*factor)/q;
        });
        //  Now that the sizes have been calculated, we can add the quantity
        seriesQuantity.AddWithFactor(operandQuantity, factor);
    }

    /**
     * The add two storage objects weighting according to the specified factor.
     *
     * @param seriesQuantity Series quantity operand.
     * @param seriesSize Series size operand.
     * @param operandQuantity Operand quantity operand.
     * @param operandSize Operand size operand.
     * @param factor The factor for weighting.
     *
     */
    static public void AddWithFactor(DoubleSeriesOT seriesQuantity, DoubleSeriesOT seriesSize, DoubleSeriesOT operandQuantity,
        DoubleSeriesOT operandSize, DoubleSeriesOT factor) {
        //  Take the weighted size while we still have both quantities
        seriesSize.ApplyFunction(seriesQuantity, seriesSize, operandQuantity, operandSize, factor, (OptimizedSeriesOT.IFiveArgOperator<Double>) (q1, s1, q2, s2, f) -> {
            // Same as the scalar-factor version, but each element uses its own factor f.
            double q = q1 + q2*f;
            return  q == 0? 0 : (q1*s1 + q2*s2*f)/q;
        });
        //  Now that the sizes have been calculated, we can add the quantity
        seriesQuantity.AddWithFactor(operandQuantity, factor);
    }

    /**
     * Subtracts two complex series.
     *
     * @param seriesQuantity Series quantity operand.
     * @param seriesSize Series size operand.
     * @param operandQuantity Operand quantity operand.
     * @param operandSize Operand size operand.
     *
     */
    static public void Subtract(DoubleSeriesOT seriesQuantity, DoubleSeriesOT seriesSize, DoubleSeriesOT operandQuantity, DoubleSeriesOT operandSize) {
        //  Subtract the throughputs, then divide by the remaining quantity to get the new size
        DoubleSeriesOT s1 = DoubleSeriesOT.Multiply(seriesSize, seriesQuantity);
        // s1 holds throughput (size times quantity), e.g. 10*4 - 4*1 = 36.
        s1.Subtract(DoubleSeriesOT.Multiply(operandQuantity, operandSize));
        // From here until the division, seriesSize holds throughput rather than size.
        seriesSize.CopyFrom(s1);
        // Quantity is reduced only after both throughputs have been taken from the old values.
        seriesQuantity.Subtract(operandQuantity);

        // Divides the remaining throughput by the reduced quantity to get back a size: 36 / (10-4)
        // = 6.
        seriesSize.DivideZero(seriesQuantity);
    }

    /**
     * Creates new object with same value
     */
    @Override
    public final QuantitySizeSeriesOT Clone() {
        // Goes through the registered factory, so that factory decides the concrete type of the
        // copy.
        return com.emc.performance.epl.core.datastructures.SeriesOTFactories.getQuantitySizeOTFactory().Create(this);
    }

    /**
     * Both components must match; a null operand throws NullPointerException.
     */
    static public boolean AreEqual(QuantitySizeSeriesOT operand1, QuantitySizeSeriesOT operand2) {
        boolean quantityIsEqual = DoubleSeriesOT.AreEqual(operand1.getQuantity(), operand2.getQuantity());
        boolean sizeIsEqual = DoubleSeriesOT.AreEqual(operand1.getSize(), operand2.getSize());

        return quantityIsEqual && sizeIsEqual;
    }

    /**
     * Empty hook; in this class it is called only from Multiply(DoubleSeriesOT).
     */
    protected void dataAccessed() {
    }

    protected void dataManipulated() {
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Size is printed before quantity.
        sb.append(" size:");
        sb.append(_size.toString());
        sb.append(",");
        sb.append(" quantity:");
        sb.append(_quantity.toString());
        return sb.toString();
    }
}
