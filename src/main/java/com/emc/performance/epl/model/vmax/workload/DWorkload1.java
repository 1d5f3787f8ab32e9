/*
 * Narrows DWorkload to one set of counters keyed by enum CE with values of type VT, and keeps the
 * supplier of empty values so copies can reuse it. The public constructors register that set at
 * once; cloning instead goes through a protected constructor that registers nothing and then lets
 * cloneTo copy every set of the original. Throughput and total quantity are computed from whatever
 * sets the map holds.
 */
package com.emc.performance.epl.model.vmax.workload;

import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.core.datastructures.ISeriesOT;
import com.emc.performance.epl.core.datastructures.QuantitySizeSeriesOT;
import com.emc.performance.epl.core.datastructures.SeriesOTFactories;

import java.util.Objects;
import java.util.function.Supplier;

/**
 * This class implements a generic Workload of 1 set of Counters
 */
public class DWorkload1<CE extends Enum, VT extends ISeriesOT<Double,VT>> extends DWorkload {
    protected Supplier<VT> emptyInstanceCreator;

    /**
     * The dummy flag only sets this signature apart from the public one; no counter set is
     * registered, leaving the map empty for cloneTo.
     */
    protected DWorkload1(int numberOfTimestamps, Supplier<VT> emptyInstanceCreator, boolean dummy) {
        super(numberOfTimestamps);
        this.emptyInstanceCreator = emptyInstanceCreator;
    }

    public DWorkload1(int numberOfTimestamps, Supplier<VT> emptyInstanceCreator, java.lang.Class<CE> classCE, Class<VT> classVT) {
        super (numberOfTimestamps);
        this.emptyInstanceCreator = emptyInstanceCreator;
        // The boolean result is ignored; in a fresh instance the map is empty, so the set is
        // always added.
        super.addSetOfCounters(emptyInstanceCreator, classCE, classVT);
    }

    public DWorkload1(Iterable<CE> counterSubset, int numberOfTimestamps, Supplier<VT> CreateEmptyInstance, java.lang.Class<CE> classCE, Class<VT> classVT) {
        super (numberOfTimestamps);
        emptyInstanceCreator = CreateEmptyInstance;
        super.addSetOfCounters(counterSubset, CreateEmptyInstance, classCE, classVT);
    }


    @Override
    public IWorkload IClone(){
        return CloneDWorkload1();
    }

    @Override
    public DWorkload Clone(){
        return CloneDWorkload1();
    }

    public final DWorkload1<CE, VT> CloneDWorkload1(){
        // Building through the set-less constructor means the copies made by cloneTo are the only
        // sets in the clone.
        DWorkload1<CE, VT> clone = new DWorkload1<>(getNumberOfTimestamps(), emptyInstanceCreator, false);
        cloneTo(clone);
        return clone;
    }

    /**
     * Get the throughput as a DoubleSeriesOT from a Workload counters
     * @return
     */
    public DoubleSeriesOT GetThroughput() {
        return WorkloadUtilities.GetThroughput(counterSets.values());
    }

    /**
     * Get the Sum of Quantities in Counters
     * @param enumClass
     * @return
     */
    protected DoubleSeriesOT getTotalQuantity(Class<CE> enumClass){
        // Each counter is read as a QuantitySizeSeriesOT and its quantity added to the total; null
        // comes back if enumClass is unregistered, and a missing counter makes requireNonNull
        // throw NullPointerException.
        DoubleSeriesOT total = SeriesOTFactories.getDoubleOTFactory().Create();
        Iterable<CE> keys = GetKeys(enumClass);
        if (keys == null)
            return null;
        for (CE key : keys){
            total.Add(Objects.requireNonNull(get(key, QuantitySizeSeriesOT.class)).getQuantity());
        }
        return total;
    }
}
