/*
 * Workload with three counter sets, each pairing an enum type of counters (CE) with a type of
 * double-valued series (VT). The public constructors size the base workload by timestamp count and
 * then register the three sets in order through addSetOfCounters. One uses every counter of each
 * enum; the other uses only the given subsets. Cloning goes through the protected constructor,
 * which stores the suppliers but registers no sets, and cloneTo then copies this workload's data
 * into the new instance. Throughput is computed over the values of all registered sets.
 */
package com.emc.performance.epl.model.vmax.workload;

import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.core.datastructures.ISeriesOT;

import java.util.function.Supplier;

public class DWorkload3<CE1 extends Enum, VT1 extends ISeriesOT<Double, VT1>, CE2 extends Enum, VT2 extends ISeriesOT<Double, VT2>, CE3 extends Enum, VT3 extends ISeriesOT<Double, VT3>>
    extends DWorkload
{
    protected Supplier<VT1> emptyInstanceCreator1;
    protected Supplier<VT2> emptyInstanceCreator2;
    protected Supplier<VT3> emptyInstanceCreator3;


    /**
     * The boolean only gives this constructor a distinct signature. It stores the three suppliers
     * and adds no counter sets, leaving the caller to fill the instance through cloneTo.
     */
    protected DWorkload3(int numberOfTimestamps, Supplier<VT1> emptyInstanceCreator1, Supplier<VT2> emptyInstanceCreator2, Supplier<VT3> emptyInstanceCreator3, boolean dummy)
    {
        super(numberOfTimestamps);
        this.emptyInstanceCreator1 = emptyInstanceCreator1;
        this.emptyInstanceCreator2 = emptyInstanceCreator2;
        this.emptyInstanceCreator3 = emptyInstanceCreator3;
    }

    public DWorkload3(int numberOfTimestamps, Supplier<VT1> emptyInstanceCreator1, Supplier<VT2> emptyInstanceCreator2, Supplier<VT3> emptyInstanceCreator3,
                      Class<CE1> classCE1, Class<VT1> classVT1, Class<CE2> classCE2, Class<VT2> classVT2, Class<CE3> classCE3, Class<VT3> classVT3)
    {
        super(numberOfTimestamps);

        // Each call takes the supplier and the class pair of the same index, so each set's series
        // come from its own supplier.
        super.addSetOfCounters(emptyInstanceCreator1, classCE1, classVT1);
        super.addSetOfCounters(emptyInstanceCreator2, classCE2, classVT2);
        super.addSetOfCounters(emptyInstanceCreator3, classCE3, classVT3);
    }

    public DWorkload3(Iterable<CE1> counterSubset1, Iterable<CE2> counterSubset2, Iterable<CE3> counterSubset3, int numberOfTimestamps,
        Supplier<VT1> emptyInstanceCreator1, Supplier<VT2> emptyInstanceCreator2, Supplier<VT3> emptyInstanceCreator3,
        Class<CE1> classCE1, Class<VT1> classVT1, Class<CE2> classCE2, Class<VT2> classVT2, Class<CE3> classCE3, Class<VT3> classVT3)
    {
        super(numberOfTimestamps);

        // Each set gets only the counters its subset iterable yields, rather than every enum
        // constant.
        super.addSetOfCounters(counterSubset1, emptyInstanceCreator1, classCE1, classVT1);
        super.addSetOfCounters(counterSubset2, emptyInstanceCreator2, classCE2, classVT2);
        super.addSetOfCounters(counterSubset3, emptyInstanceCreator3, classCE3, classVT3);
    }

    public IWorkload IClone()
    {
        // IClone and Clone both end in CloneDWorkload3, so the copy is the same through either
        // entry point.
        return CloneDWorkload3();
    }

    public DWorkload Clone()
    {
        return CloneDWorkload3();
    }

    public final DWorkload3<CE1, VT1, CE2, VT2, CE3, VT3> CloneDWorkload3()
    {
        // The clone is given this instance's current supplier field values and the same timestamp
        // count.
        DWorkload3<CE1, VT1, CE2, VT2, CE3, VT3> cloned = new DWorkload3<CE1, VT1, CE2, VT2, CE3, VT3>(this.getNumberOfTimestamps(), emptyInstanceCreator1, emptyInstanceCreator2, emptyInstanceCreator3, false);
        this.cloneTo(cloned);
        return cloned;
    }

    public DoubleSeriesOT GetThroughput()
    {
        // The values of all three registered sets are passed to WorkloadUtilities together.
        return WorkloadUtilities.GetThroughput(counterSets.values());
    }
}
