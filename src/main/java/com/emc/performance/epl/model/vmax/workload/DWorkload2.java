/*
 * Workload with two counter sets, each pairing an enum type of counters (CE) with a type of
 * double-valued series (VT). The public constructors size the base workload by timestamp count and
 * then register both sets through addSetOfCounters. One registers every counter of each enum; the
 * other registers only the given subsets. Cloning builds a bare instance with the protected
 * constructor, which registers no sets, and then copies this workload's data into it with cloneTo.
 * Throughput is computed over the values of all registered sets.
 */
package com.emc.performance.epl.model.vmax.workload;

import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.core.datastructures.ISeriesOT;

import java.util.function.Supplier;

public class DWorkload2<CE1 extends Enum, VT1 extends ISeriesOT<Double, VT1>, CE2 extends Enum, VT2 extends ISeriesOT<Double, VT2>> extends DWorkload
{
    protected Supplier<VT1> emptyInstanceCreator1;
    protected Supplier<VT2> emptyInstanceCreator2;

    /**
     * The boolean only gives this constructor a signature distinct from the public ones. No
     * counter sets are added here, so the caller must fill the instance, as CloneDWorkload2 does
     * with cloneTo.
     */
    protected DWorkload2(int numberOfTimestamps, Supplier<VT1> emptyInstanceCreator1, Supplier<VT2> emptyInstanceCreator2, boolean dummy)
    {
        super(numberOfTimestamps);
        this.emptyInstanceCreator1 = emptyInstanceCreator1;
        this.emptyInstanceCreator2 = emptyInstanceCreator2;
    }

    public DWorkload2(int numberOfTimestamps, Supplier<VT1> emptyInstanceCreator1, Supplier<VT2> emptyInstanceCreator2,
        Class<CE1> classCE1, Class<VT1> classVT1, Class<CE2> classCE2, Class<VT2> classVT2)
    {
        super(numberOfTimestamps);
        this.emptyInstanceCreator1 = emptyInstanceCreator1;
        this.emptyInstanceCreator2 = emptyInstanceCreator2;

        // Each call takes the supplier and the classes of the same index, and the generic types
        // stop set 1's supplier from being paired with set 2's classes.
        super.addSetOfCounters(emptyInstanceCreator1, classCE1, classVT1);
        super.addSetOfCounters(emptyInstanceCreator2, classCE2, classVT2);
    }

    public DWorkload2(Iterable<CE1> counterSubset1, Iterable<CE2> counterSubset2, int numberOfTimestamps, Supplier<VT1> emptyInstanceCreator1, Supplier<VT2> emptyInstanceCreator2,
        Class<CE1> classCE1, Class<VT1> classVT1, Class<CE2> classCE2, Class<VT2> classVT2)
    {
        super(numberOfTimestamps);
        this.emptyInstanceCreator1 = emptyInstanceCreator1;
        this.emptyInstanceCreator2 = emptyInstanceCreator2;

        // Unlike the constructor above, each set gets only the counters its subset iterable
        // yields.
        super.addSetOfCounters(counterSubset1, emptyInstanceCreator1, classCE1, classVT1);
        super.addSetOfCounters(counterSubset2, emptyInstanceCreator2, classCE2, classVT2);
    }

    public IWorkload IClone()
    {
        return CloneDWorkload2();
    }

    public DWorkload Clone()
    {
        return CloneDWorkload2();
    }

    public final DWorkload2<CE1, VT1, CE2, VT2> CloneDWorkload2()
    {
        // The new instance receives the same supplier references as this one.
        DWorkload2<CE1, VT1, CE2, VT2> cloned = new DWorkload2<CE1, VT1, CE2, VT2>(this.getNumberOfTimestamps(), emptyInstanceCreator1, emptyInstanceCreator2, false);
        this.cloneTo(cloned);
        return cloned;
    }

    public DoubleSeriesOT GetThroughput()
    {
        // Every registered set is handed to WorkloadUtilities, not just one of them.
        return WorkloadUtilities.GetThroughput(counterSets.values());
    }
}
