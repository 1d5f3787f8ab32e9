/*
 * A per-timestamp utilization counter set keyed by InternalCounters.Utilizations. The constructor
 * hands the selected types, timestamp count and class argument straight to SetOfDoubleOTCounters,
 * typically with one of the CommonUtilizationSets selections.
 */
package com.emc.performance.epl.model.vmax.utilization;

import com.emc.performance.epl.core.datastructures.SetOfDoubleOTCounters;
import com.emc.performance.epl.model.vmax.definitions.InternalCounters;

import java.util.HashSet;

/**
 * Implementation of SetOfDoubleOTCounters for InternalCounters.Utilizations
 */
public class Utilization extends SetOfDoubleOTCounters <InternalCounters.Utilizations> implements IUtilization {
    public Utilization(HashSet<InternalCounters.Utilizations> selectedUtilTypes, int numberOfTimestamps, Class classK){
        super(selectedUtilTypes, numberOfTimestamps, classK);
    }
}
