/*
 * Holds two quadratic coefficient sets, each with a cutoff, plus a drop factor, and turns a series
 * of sizes into a series of scaling factors. apply clones the input and maps each element through
 * one of the two quadratics, dividing by a base computed at size 8. set and Clone copy every
 * field, and equals compares them within a tolerance.
 */
package com.emc.performance.epl.core.conversions;

import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;

public class WeightChangeInfo {
    public enum FunctionType {
        Polynomial,
        Hyperbolic;
    }

    /**
     * A, B and C are the coefficients of the first quadratic A·x²+B·x+C, with its cutoff. The
     * fields suffixed 2 form the second quadratic, which apply scales by DropFactor.
     */
    public double A = 0;
    public double B = 0;
    public double C = 0;
    public double A2 = 0;
    public double B2 = 0;
    public double C2 = 0;
    public double Cutoff = 0;
    public double Cutoff2 = 0;
    public double DropFactor = 0;
    public FunctionType functionType = FunctionType.Polynomial;

    public WeightChangeInfo() {
        A = B = C = Cutoff = 0;
        A2 = B2 = C2 = Cutoff2 = 0;
        DropFactor = 0;
    }

    public WeightChangeInfo(double a, double b, double c, double cutoff,
            double a2, double b2, double c2, double cutoff2, double dropFactor,
            FunctionType functionType) {
        this.A = a;
        this.B = b;
        this.C = c;
        this.Cutoff = cutoff;
        this.A2 = a2;
        this.B2 = b2;
        this.C2 = c2;
        this.Cutoff2 = cutoff2;
        this.DropFactor = dropFactor;
        this.functionType = functionType;
    }

    public void set(WeightChangeInfo info) {
        A = info.A;
        B = info.B;
        C = info.C;
        Cutoff = info.Cutoff;
        A2 = info.A2;
        B2 = info.B2;
        C2 = info.C2;
        Cutoff2 = info.Cutoff2;
        DropFactor = info.DropFactor;
        functionType = info.functionType;
    }

    public final String toString() {
        return A + "," + B + "," + C + "," + Cutoff + "|" + A2 + "," + B2
                + "," + C2 + "," + Cutoff2 + "|" + DropFactor + "|"
                + functionType;
    }

    public WeightChangeInfo Clone() {
        WeightChangeInfo newChangeInfo = new WeightChangeInfo(A, B, C, Cutoff,
                A2, B2, C2, Cutoff2, DropFactor, functionType);
        return newChangeInfo;
    }

    /**
     * Checks only the first coefficient set; A2, B2, C2, both cutoffs and DropFactor are ignored.
     */
    public boolean isZero() {
        if (A == 0 && B == 0 && C == 0)
            return true;
        else
            return false;
    }

    /**
     * Overload for this type: each numeric field must differ by less than 1e-6 and the function
     * types must match; a null other throws NullPointerException.
     */
    public boolean equals(WeightChangeInfo other) {
        boolean result = true;
        double tolerance = 1e-6;
        result &= equals(A, other.A, tolerance);
        result &= equals(B, other.B, tolerance);
        result &= equals(C, other.C, tolerance);
        result &= equals(Cutoff, other.Cutoff, tolerance);
        result &= equals(A2, other.A2, tolerance);
        result &= equals(B2, other.B2, tolerance);
        result &= equals(C2, other.C2, tolerance);
        result &= equals(Cutoff2, other.Cutoff2, tolerance);
        result &= equals(DropFactor, other.DropFactor, tolerance);
        result &= functionType.equals(other.functionType);
        return result;
    }

    private static boolean equals(double a, double b, double tolerance) {
        return Math.abs(a - b) < tolerance;
    }

    private double log2 = Math.log(2);

    /**
     * Leaves the input untouched and returns a transformed clone. Sizes are clamped to the cutoff,
     * and the base uses only the linear part at min(8, cutoff). Example: A=0, B=1, C=0, Cutoff=16,
     * x=4 gives x1=4, tmp1=8 and z=0.5. A zero base gives infinite or NaN factors rather than an
     * exception.
     */
    public DoubleSeriesOT apply(DoubleSeriesOT size) {
        double x0 = 8;

        DoubleSeriesOT factor = size.Clone();

        double tmp1 = B * Math.min(x0, Cutoff) + C;
        double tmp2 = B2 * Math.min(x0, Cutoff2) + C2;

        // Sizes below 1 give a negative log remainder below 0.01, so they take the first
        // polynomial. A size of 0 gives NaN there and falls to the other tests. With tmp2
        // non-zero, x=3 (log2 about 1.585) takes the second polynomial times DropFactor.
        factor.ApplyFunction(x -> {
            double x1 = Math.min(x, Cutoff);
            double x2 = Math.min(x, Cutoff2);
            double z;

            // Powers of two, sizes above 128 and a zero second base use the first polynomial
            if (Math.log(x) / log2 % 1.0 < 0.01 || tmp2 == 0 || x > 128)
                z = (A * x1 * x1 + B * x1 + C) / tmp1;
            else
                z = (A2 * x2 * x2 + B2 * x2 + C2) / tmp2 * DropFactor;
            return z;
        });
        return factor;
    }
}
