/*
 * Workload with four counter sets, each pairing an enum type of counters (CE) with a type of
 * double-valued series (VT). Public constructors size the base workload by timestamp count and
 * then register the four sets in order through addSetOfCounters. One uses all counters of each
 * enum; the other uses only the given subsets. Cloning creates a bare instance with the protected
 * constructor, which registers no sets, and then cloneTo copies this workload's data across.
 * GetThroughput works over the values of every registered set.
 */
package com.emc.performance.epl.model.vmax.workload;

import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.core.datastructures.ISeriesOT;

import java.util.function.Supplier;

/**
 * Each VT bound is recursive: a series type names itself as the second type argument of ISeriesOT,
 * with Double as the value type.
 */
public class DWorkload4<CE1 extends Enum, VT1 extends ISeriesOT<Double, VT1>, CE2 extends Enum, VT2 extends ISeriesOT<Double, VT2>, CE3 extends Enum, VT3 extends ISeriesOT<Double, VT3>,
                  CE4 extends Enum, VT4 extends ISeriesOT<Double, VT4>>
    extends DWorkload
{
    protected Supplier<VT1> emptyInstanceCreator1;
    protected Supplier<VT2> emptyInstanceCreator2;
    protected Supplier<VT3> emptyInstanceCreator3;
    protected Supplier<VT4> emptyInstanceCreator4;

    /**
     * The trailing boolean is never read. It only keeps this constructor's signature apart from
     * the public ones. The constructor stores the four suppliers and adds no sets, so cloneTo must
     * fill the instance afterwards.
     */
    protected DWorkload4(int numberOfTimestamps, Supplier<VT1> emptyInstanceCreator1, Supplier<VT2> emptyInstanceCreator2, Supplier<VT3> emptyInstanceCreator3, Supplier<VT4> emptyInstanceCreator4, boolean dummy)
    {
        super(numberOfTimestamps);
        this.emptyInstanceCreator1 = emptyInstanceCreator1;
        this.emptyInstanceCreator2 = emptyInstanceCreator2;
        this.emptyInstanceCreator3 = emptyInstanceCreator3;
        this.emptyInstanceCreator4 = emptyInstanceCreator4;
    }

    public DWorkload4(int numberOfTimestamps, Supplier<VT1> emptyInstanceCreator1, Supplier<VT2> emptyInstanceCreator2, Supplier<VT3> emptyInstanceCreator3, Supplier<VT4> emptyInstanceCreator4,
                      Class<CE1> classCE1, Class<VT1> classVT1, Class<CE2> classCE2, Class<VT2> classVT2, Class<CE3> classCE3, Class<VT3> classVT3, Class<CE4> classCE4, Class<VT4> classVT4)
    {
        super(numberOfTimestamps);
        // The sets are added in the order 1 to 4. Each one uses the supplier and class pair of the
        // same index.
        super.addSetOfCounters(emptyInstanceCreator1, classCE1, classVT1);
        super.addSetOfCounters(emptyInstanceCreator2, classCE2, classVT2);
        super.addSetOfCounters(emptyInstanceCreator3, classCE3, classVT3);
        super.addSetOfCounters(emptyInstanceCreator4, classCE4, classVT4);
    }

    public DWorkload4(Iterable<CE1> counterSubset1, Iterable<CE2> counterSubset2, Iterable<CE3> counterSubset3, Iterable<CE4> counterSubset4, int numberOfTimestamps,
        Supplier<VT1> emptyInstanceCreator1, Supplier<VT2> emptyInstanceCreator2, Supplier<VT3> emptyInstanceCreator3, Supplier<VT4> emptyInstanceCreator4,
        Class<CE1> classCE1, Class<VT1> classVT1, Class<CE2> classCE2, Class<VT2> classVT2, Class<CE3> classCE3, Class<VT3> classVT3, Class<CE4> classCE4, Class<VT4> classVT4)
    {
        super(numberOfTimestamps);

        // Each set receives only the counters that its subset iterable yields.
        super.addSetOfCounters(counterSubset1, emptyInstanceCreator1, classCE1, classVT1);
        super.addSetOfCounters(counterSubset2, emptyInstanceCreator2, classCE2, classVT2);
        super.addSetOfCounters(counterSubset3, emptyInstanceCreator3, classCE3, classVT3);
        super.addSetOfCounters(counterSubset4, emptyInstanceCreator4, classCE4, classVT4);
    }

    public IWorkload IClone()
    {
        // This forwards to the final CloneDWorkload4, so subclasses get the same copy behaviour
        // through IClone.
        return CloneDWorkload4();
    }

    public DWorkload Clone()
    {
        // Clone gives the same result as IClone, typed as DWorkload.
        return CloneDWorkload4();
    }

    public final DWorkload4<CE1, VT1, CE2, VT2, CE3, VT3, CE4, VT4> CloneDWorkload4()
    {
        // The supplier field values are passed through unchanged, and the timestamp count is read
        // from this instance.
        DWorkload4<CE1, VT1, CE2, VT2, CE3, VT3, CE4, VT4> cloned = new DWorkload4<CE1, VT1, CE2, VT2, CE3, VT3, CE4, VT4>(this.getNumberOfTimestamps(),
            emptyInstanceCreator1, emptyInstanceCreator2, emptyInstanceCreator3, emptyInstanceCreator4, false);
        // cloneTo copies this workload's data into the bare instance. Before that call the clone
        // holds no counter sets.
        this.cloneTo(cloned);
        return cloned;
    }

    public DoubleSeriesOT GetThroughput()
    {
        // The values of all four sets are passed to WorkloadUtilities as a single collection.
        return WorkloadUtilities.GetThroughput(counterSets.values());
    }
}
