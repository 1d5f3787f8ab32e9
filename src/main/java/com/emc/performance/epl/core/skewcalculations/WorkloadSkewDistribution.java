/*
 * Converts each nonzero capacity fraction, capped at 1, into the cumulative workload share for the
 * given skew, then subtracts the results already stored so each entry keeps only its increment.
 */
package com.emc.performance.epl.core.skewcalculations;

import java.util.HashMap;
import java.util.Map;

public final class WorkloadSkewDistribution {
    public static HashMap<String, Double> GetFASTNumbersFromCapacities(double skew, HashMap<String, Double> Capacities)
    {
        HashMap<String, Double> FASTResults = new HashMap<String, Double>();
        for (Map.Entry<String, Double> cap : Capacities.entrySet())
        {
            if (cap.getValue() == 0)
                continue;
            double res = 0;
            double value = cap.getValue() > 1 ? 1 : cap.getValue();


            res = SkewCalculation.CalculateSizerPoint(skew, value);
            // Entries are visited in HashMap iteration order; with skew 0.8, visiting 0.2 then 1
            // stores 0.8 then 0.2.
            for (double d : FASTResults.values())
            {
                res -= d;
            }
            FASTResults.put(cap.getKey(), res);
        }
        return FASTResults;
    }
}
