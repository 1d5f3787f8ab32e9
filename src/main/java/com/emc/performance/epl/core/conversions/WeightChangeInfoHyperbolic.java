/*
 * Variant whose apply divides (1 + A·x) by (B·x + C) instead of evaluating a quadratic, normalized
 * by that ratio at min(8, Cutoff). The second set is used unless the size is a power of two or
 * below 1, or base2 is zero; DropFactor and the 128 limit play no part. Clone keeps the subclass,
 * so copies stay hyperbolic.
 */
package com.emc.performance.epl.core.conversions;

import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;

public class WeightChangeInfoHyperbolic extends WeightChangeInfo {
    public WeightChangeInfoHyperbolic() {
    }

    public WeightChangeInfoHyperbolic(double a, double b, double c,
            double cutoff, double a2, double b2, double c2, double cutoff2,
            double dropFactor, FunctionType functionType) {
        super(a, b, c, cutoff, a2, b2, c2, cutoff2, dropFactor, functionType);
    }

    public WeightChangeInfo Clone() {
        WeightChangeInfo newChangeInfo = new WeightChangeInfoHyperbolic(A, B,
                C, Cutoff, A2, B2, C2, Cutoff2, DropFactor, functionType);
        return newChangeInfo;
    }

    public DoubleSeriesOT apply(DoubleSeriesOT size) {
        double x0 = 8;

        DoubleSeriesOT factor = size.Clone();

        double log2 = Math.log(2);
        double t1 = Math.min(x0, Cutoff), t2 = Math.min(x0, Cutoff2);
        // Example: A=0, B=1, C=0, Cutoff=16 gives t1=8 and base1=1/8; a size of 4 then yields
        // (1/4)/(1/8)=2.
        double base1 = (1 + t1 * A) / (t1 * B + C), base2 = (1 + t2 * A2)
                / (t2 * B2 + C2);
        factor.ApplyFunction(x -> {
            double z = 1;
            double x1 = Math.min(x, Cutoff), x2 = Math.min(x, Cutoff2);
            // If anything in the body throws, z keeps its starting value of 1.
            try {
                if (Math.log(x) / log2 % 1.0 < 0.01 || base2 == 0) {
                    double tmp2 = (1 + A * x1) / (B * x1 + C);
                    z = tmp2 / base1;
                } else {
                    double tmp2 = (1 + A2 * x2) / (B2 * x2 + C2);
                    z = tmp2 / base2;
                }
            } catch (Throwable e) {
                // Sink the error
            }
            return z;
        });
        return factor;
    }
}
