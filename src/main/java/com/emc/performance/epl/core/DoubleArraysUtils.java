/*
 * Element-wise arithmetic on two double arrays, with a lambda per operation passed to one private
 * loop that builds a new array. A null array reads as zeros through valueAt. When both inputs are
 * null, the result is null and no loop runs.
 */
package com.emc.performance.epl.core;

import java.util.function.DoubleBinaryOperator;

/**
 * Element-wise arithmetic on per-timestamp KPI arrays. Each method returns a new array and leaves
 * its inputs alone. A metric that was not recorded comes in as null and counts as zero at every
 * timestamp, as WorkloadTimeStamps.getWorkloadCounter does; when both inputs are null the result is
 * null too. A zero divisor gives 0, as DoubleSeriesOT.DivideZero does.
 */
public final class DoubleArraysUtils {
    private DoubleArraysUtils() {
    }

    public static double[] AddDoubleArrays(double[] a, double[] b) {
        return apply(a, b, (x, y) -> x + y);
    }

    /**
     * a - b per timestamp.
     */
    public static double[] SubtractDoubleArrays(double[] a, double[] b) {
        return apply(a, b, (x, y) -> x - y);
    }

    public static double[] MultiplyDoubleArrays(double[] a, double[] b) {
        return apply(a, b, (x, y) -> x * y);
    }

    /**
     * numerator / denominator per timestamp; 0 where the denominator is 0.
     */
    public static double[] DivideDoubleArrays(double[] numerator, double[] denominator) {
        // Example: {6, 4} divided by {3, 0} gives {2, 0}, because the lambda checks for a zero
        // divisor before dividing.
        return apply(numerator, denominator, (x, y) -> y == 0 ? 0.0 : x / y);
    }

    public static double[] MultiplyDoubleArraysByDouble(double scalar, double[] array) {
        // The scalar is captured by the lambda and the second operand is ignored. A null array
        // therefore gives null, and a non-null one gives each element times the scalar.
        return apply(array, null, (x, y) -> scalar * x);
    }

    private static double[] apply(double[] a, double[] b, DoubleBinaryOperator op) {
        if (a == null && b == null)
            return null;
        // The length comes from a whenever a is present, else from b. Example:
        // SubtractDoubleArrays(null, {5}) gives {0 - 5} = {-5}.
        double[] result = new double[a != null ? a.length : b.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = op.applyAsDouble(valueAt(a, i), valueAt(b, i));
        }
        return result;
    }

    private static double valueAt(double[] array, int index) {
        return array == null ? 0.0 : array[index];
    }
}
