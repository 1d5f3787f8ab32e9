package com.emc.performance.epl.core;

import java.io.Serializable;
import java.util.Locale;

/**
 * Mutable pair of bounds. Nothing keeps min at or below max; multiplying by a negative factor, for
 * one, leaves them reversed.
 */
public class DoubleRange implements Serializable {

    private double _min;

    public DoubleRange() {
        this(0f, 0f);
    }


    public DoubleRange(double min, double max) {
        setMin(min);
        setMax(max);
    }

    public final void setMin(double value) {
        _min = value;
    }

    public final double getMin() {
        return _min;
    }

    private double _max;

    public final void setMax(double value) {
        _max = value;
    }

    public final double getMax() {
        return _max;
    }

    @Override
    public String toString() {
        // Uses the default locale, so the decimal separator can be a comma.
        return String.format(Locale.getDefault(), "(%f , %f)", getMin(), getMax());
    }

    /// Multiply -
    /// <summary>
    /// Multiplies both bounds of the range by the given factor.
    /// </summary>
    /// <param name="val">the factor to multiply with</param>
    public final void Multiply(double val) {
        setMin(getMin() * val);
        setMax(getMax() * val);
    }

    /// Round -
    /// <summary>
    /// Rounds both bounds of the range to the given number of decimal digits.
    /// </summary>
    /// <param name="val">the number of decimal digits to keep</param>
    public final void Round(int val) {
        // Scales, rounds half up, then scales back. For example, 1.25 with 1 digit gives 12.5,
        // then 13, then 1.3.
        setMin((double) Math.round(getMin() * Math.pow(10, val)) / Math.pow(10, val));
        setMax((double) Math.round(getMax() * Math.pow(10, val)) / Math.pow(10, val));
    }
}
