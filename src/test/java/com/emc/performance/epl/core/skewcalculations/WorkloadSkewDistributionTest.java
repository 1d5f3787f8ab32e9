/*
 * Tests of the skew curve. The first two split workload over tiers from cumulative capacity
 * fractions: one with a worked skew of 0.8, one with an empty tier and an overfull tier. The last
 * two check that CalculateSkew's four-argument form agrees with CalculateAlpha, and that the sizer
 * curve built from one breakpoint ends at exactly 1 with no NaN.
 */
package com.emc.performance.epl.core.skewcalculations;

import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class WorkloadSkewDistributionTest {

    /*
     * Skew 0.8 puts the single breakpoint at (0.2, 0.8): alpha = ln 0.2 / ln 0.8 = 7.2126.
     * Below 0.2 the curve is 1 - (1 - x)^7.2126, so 0.1 gives 1 - 0.9^7.2126 = 0.53230.
     * Past it the tail exponent is max(4, (7.2126 + 1) / 2) = 4.1063 and the curve is
     * 1 - 0.2 (1 - (x - 0.2) / 0.8)^4.1063, so 0.5 gives 1 - 0.2 * 0.625^4.1063 = 0.97097.
     */
    @Test
    void splitsWorkloadOverCumulativeTierCapacitiesBySkew() {
        // A LinkedHashMap keeps the tiers in insertion order, so each capacity is read as
        // cumulative over the tiers before it: Flash up to 0.1, SAS up to 0.5, SATA up to 1.0.
        HashMap<String, Double> capacities = new LinkedHashMap<>();
        capacities.put("Flash", 0.1);
        capacities.put("SAS", 0.5);
        capacities.put("SATA", 1.0);

        HashMap<String, Double> shares = WorkloadSkewDistribution.GetFASTNumbersFromCapacities(0.8, capacities);

        assertEquals(0.53230, shares.get("Flash"), 1e-4);
        // A tier's share is the curve at its own cumulative capacity minus the curve at the
        // previous tier's.
        assertEquals(0.97097 - 0.53230, shares.get("SAS"), 1e-4);
        assertEquals(1.0 - 0.97097, shares.get("SATA"), 1e-4);
    }

    @Test
    void skipsEmptyTiersAndCapsCapacityAtTheWhole() {
        HashMap<String, Double> capacities = new LinkedHashMap<>();
        capacities.put("Flash", 0.0);
        capacities.put("SAS", 0.3);
        capacities.put("SATA", 1.7);

        // Skew 0.5 gives alpha 1, a straight line: 0.3 of the capacity carries 0.3 of the IOs.
        HashMap<String, Double> shares = WorkloadSkewDistribution.GetFASTNumbersFromCapacities(0.5, capacities);

        // A tier with zero capacity gets no entry at all, rather than an entry of 0.
        assertFalse(shares.containsKey("Flash"));
        assertEquals(0.3, shares.get("SAS"), 1e-9);
        // SATA's 1.7 counts as 1.0, so it takes the remaining 1 - 0.3 = 0.7.
        assertEquals(0.7, shares.get("SATA"), 1e-9);
    }

    @Test
    void skewOfTwoPointsTakesThemAsTheParametersNameThem() {
        // The same two points are passed in different orders: to CalculateAlpha as 0.1, 0.5, 0.2,
        // 0.8, and to the four-argument CalculateSkew as 0.1, 0.2, 0.5, 0.8. The two skews must
        // match.
        assertEquals(SkewCalculation.CalculateSkew(SkewCalculation.CalculateAlpha(0.1, 0.5, 0.2, 0.8)),
                SkewCalculation.CalculateSkew(0.1, 0.2, 0.5, 0.8), 1e-9);
    }

    @Test
    void sizerCurveEndsAtOneWithoutNaN() {
        Point breakpoint = new Point();
        breakpoint.Capacity = 0.2;
        breakpoint.Workload = 0.8;
        // Tried at two sample counts, so the end value and the absence of NaN do not depend on one
        // particular step size.
        for (int number : new int[] {10, 100}) {
            ArrayList<Double> curve = SkewCalculation.CalculateSizerCurve(new ArrayList<>(List.of(breakpoint)), number);

            assertEquals(1.0, curve.get(curve.size() - 1), 1e-12, number + " samples");
            assertTrue(curve.stream().noneMatch(v -> Double.isNaN(v)), number + " samples: " + curve);
        }
    }
}
