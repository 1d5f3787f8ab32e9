package com.emc.performance.epl.interfaces.vmax.definitions;

import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;

import java.util.function.BiFunction;

public enum EplAggregation {

    Max,
    Sum;

    /**
     * Create a function to aggregate two DoubleSeriesOT objects.
     *
     * @param aggregation
     *         Method of aggregation: Max or sum
     *
     * @return BiFunction to perform the aggregation
     */
    public static BiFunction<DoubleSeriesOT, DoubleSeriesOT, DoubleSeriesOT> toDoubleOTMethod(
            EplAggregation aggregation) {

        // Maps each constant to a DoubleSeriesOT combiner; a null aggregation throws
        // NullPointerException from the switch.
        switch (aggregation) {
            case Max:
                return DoubleSeriesOT::Max;
            case Sum:
                return (a, b) -> DoubleSeriesOT.Add(a, b);
            // Reached only if a constant is added without a case above.
            default:
                throw new IllegalArgumentException("Can't convert " + aggregation + " to DoubleOT method");
        }
    }
}
