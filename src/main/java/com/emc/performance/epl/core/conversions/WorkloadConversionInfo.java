/*
 * Maps each SystemInfo.InfoKey to a weight set; Clear empties that same map in place.
 */
package com.emc.performance.epl.core.conversions;

import java.util.HashMap;

public class WorkloadConversionInfo {

    public HashMap<SystemInfo.InfoKey, IWeightSet> WorkloadWeights = new HashMap<SystemInfo.InfoKey, IWeightSet>();

    public final void Clear() {
        WorkloadWeights.clear();
    }
}
