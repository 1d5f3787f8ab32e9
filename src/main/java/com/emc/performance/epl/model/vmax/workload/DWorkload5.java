/*
 * Workload with five counter sets, each pairing an enum type of counters (CE) with a type of
 * double-valued series (VT). Public constructors size the base workload by timestamp count and
 * then register the five sets in order through addSetOfCounters. One uses every counter of each
 * enum; the other uses only the given subsets. Cloning first builds an instance with the protected
 * constructor, which stores suppliers but registers no sets, and then cloneTo copies this
 * workload's data into it. GetThroughput covers the values of all registered sets.
 */
package com.emc.performance.epl.model.vmax.workload;

import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.core.datastructures.ISeriesOT;

import java.util.function.Supplier;

/**
 * Each VT bound is recursive: a series type appears as its own second type argument to ISeriesOT,
 * with Double values.
 */
public class DWorkload5<CE1 extends Enum, VT1 extends ISeriesOT<Double, VT1>, CE2 extends Enum, VT2 extends ISeriesOT<Double, VT2>, CE3 extends Enum, VT3 extends ISeriesOT<Double, VT3>,
    CE4 extends Enum, VT4 extends ISeriesOT<Double, VT4>, CE5 extends Enum, VT5 extends ISeriesOT<Double, VT5>>
    extends DWorkload
{
    /**
     * These hold the suppliers for the five counter sets, indexed to match the type parameters.
     * The clone path reads them to build its copy.
     */
    protected Supplier<VT1> emptyInstanceCreator1;
    protected Supplier<VT2> emptyInstanceCreator2;
    protected Supplier<VT3> emptyInstanceCreator3;
    protected Supplier<VT4> emptyInstanceCreator4;
    protected Supplier<VT5> emptyInstanceCreator5;

    /**
     * The dummy boolean is never read. It only keeps this signature apart from the public
     * constructors. Because no sets are added here, the caller must populate the instance
     * afterwards, as CloneDWorkload5 does with cloneTo.
     */
    protected DWorkload5(int numberOfTimestamps, Supplier<VT1> emptyInstanceCreator1, Supplier<VT2> emptyInstanceCreator2, Supplier<VT3> emptyInstanceCreator3,
        Supplier<VT4> emptyInstanceCreator4, Supplier<VT5> emptyInstanceCreator5, boolean dummy)
    {
        super(numberOfTimestamps);
        this.emptyInstanceCreator1 = emptyInstanceCreator1;
        this.emptyInstanceCreator2 = emptyInstanceCreator2;
        this.emptyInstanceCreator3 = emptyInstanceCreator3;
        this.emptyInstanceCreator4 = emptyInstanceCreator4;
        this.emptyInstanceCreator5 = emptyInstanceCreator5;
    }

    public DWorkload5(int numberOfTimestamps, Supplier<VT1> emptyInstanceCreator1, Supplier<VT2> emptyInstanceCreator2, Supplier<VT3> emptyInstanceCreator3,
                      Supplier<VT4> emptyInstanceCreator4, Supplier<VT5> emptyInstanceCreator5, Class<CE1> classCE1, Class<VT1> classVT1, Class<CE2> classCE2, Class<VT2> classVT2,
                      Class<CE3> classCE3, Class<VT3> classVT3, Class<CE4> classCE4, Class<VT4> classVT4, Class<CE5> classCE5, Class<VT5> classVT5)
    {
        super(numberOfTimestamps);
        // The five sets are registered in index order. Each call pairs a supplier with the CE and
        // VT classes of the same index, and the generic types enforce that pairing.
        super.addSetOfCounters(emptyInstanceCreator1, classCE1, classVT1);
        super.addSetOfCounters(emptyInstanceCreator2, classCE2, classVT2);
        super.addSetOfCounters(emptyInstanceCreator3, classCE3, classVT3);
        super.addSetOfCounters(emptyInstanceCreator4, classCE4, classVT4);
        super.addSetOfCounters(emptyInstanceCreator5, classCE5, classVT5);
    }

    public DWorkload5(Iterable<CE1> counterSubset1, Iterable<CE2> counterSubset2, Iterable<CE3> counterSubset3, Iterable<CE4> counterSubset4, Iterable<CE5> counterSubset5,
        int numberOfTimestamps, Supplier<VT1> emptyInstanceCreator1, Supplier<VT2> emptyInstanceCreator2, Supplier<VT3> emptyInstanceCreator3,
        Supplier<VT4> emptyInstanceCreator4, Supplier<VT5> emptyInstanceCreator5, Class<CE1> classCE1, Class<VT1> classVT1, Class<CE2> classCE2, Class<VT2> classVT2,
        Class<CE3> classCE3, Class<VT3> classVT3, Class<CE4> classCE4, Class<VT4> classVT4, Class<CE5> classCE5, Class<VT5> classVT5)
    {
        super(numberOfTimestamps);

        // Each set receives only the counters its subset iterable yields, rather than every
        // constant of its enum.
        super.addSetOfCounters(counterSubset1, emptyInstanceCreator1, classCE1, classVT1);
        super.addSetOfCounters(counterSubset2, emptyInstanceCreator2, classCE2, classVT2);
        super.addSetOfCounters(counterSubset3, emptyInstanceCreator3, classCE3, classVT3);
        super.addSetOfCounters(counterSubset4, emptyInstanceCreator4, classCE4, classVT4);
        super.addSetOfCounters(counterSubset5, emptyInstanceCreator5, classCE5, classVT5);
    }

    public IWorkload IClone()
    {
        // IClone, Clone and CloneDWorkload5 all return the same kind of copy. They differ only in
        // the declared return type.
        return CloneDWorkload5();
    }

    public DWorkload Clone()
    {
        return CloneDWorkload5();
    }

    public final DWorkload5<CE1, VT1, CE2, VT2, CE3, VT3, CE4, VT4, CE5, VT5> CloneDWorkload5()
    {
        // The new instance gets this instance's timestamp count and its current supplier field
        // values, passed as references.
        DWorkload5<CE1, VT1, CE2, VT2, CE3, VT3, CE4, VT4, CE5, VT5> cloned = new DWorkload5<CE1, VT1, CE2, VT2, CE3, VT3, CE4, VT4, CE5, VT5>(this.getNumberOfTimestamps(),
            emptyInstanceCreator1, emptyInstanceCreator2, emptyInstanceCreator3, emptyInstanceCreator4, emptyInstanceCreator5, false);
        // Until cloneTo runs the clone holds no counter sets, so this call is what gives it its
        // data.
        this.cloneTo(cloned);
        return cloned;
    }

    public DoubleSeriesOT GetThroughput()
    {
        // WorkloadUtilities receives the values of all five sets together, so every set present
        // contributes to the input.
        return WorkloadUtilities.GetThroughput(counterSets.values());
    }
}
