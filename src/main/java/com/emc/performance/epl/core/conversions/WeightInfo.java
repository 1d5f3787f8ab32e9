/*
 * Holds a per-core cost with two weight-change curves, ChangeByCoreCount and ChangeByIOSize. Clone
 * copies the cost and clones each curve through its own Clone, which keeps hyperbolic subtypes.
 */
package com.emc.performance.epl.core.conversions;

public class WeightInfo {
    public int CostPerCore = 0;
    public WeightChangeInfo ChangeByCoreCount = new WeightChangeInfo();
    public WeightChangeInfo ChangeByIOSize = new WeightChangeInfo();

    public WeightInfo(int cost) {
        CostPerCore = cost;
    }

    public final String toString() {
        return CostPerCore + " | " + ChangeByCoreCount + " | " + ChangeByIOSize;
    }

    public WeightInfo Clone() {
        WeightInfo newInfo = new WeightInfo(CostPerCore);
        newInfo.ChangeByCoreCount = ChangeByCoreCount.Clone();
        newInfo.ChangeByIOSize = ChangeByIOSize.Clone();
        return newInfo;
    }
}
