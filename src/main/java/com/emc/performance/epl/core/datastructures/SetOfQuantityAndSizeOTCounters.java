/*
 * Fixes the value type of the counter set to QuantitySizeSeriesOT, built by the quantity/size
 * factory. As with the double variant, each constructor replaces the map that the base constructor
 * filled with one built through Create. The Add and Multiply overrides drop the base null checks.
 * AddWithFactor is not overridden, so it keeps the base skipping. Throughput is summed over every
 * value without the first-value type test.
 */
package com.emc.performance.epl.core.datastructures;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class SetOfQuantityAndSizeOTCounters<K extends Enum> extends SetOfCounters<K, QuantitySizeSeriesOT> implements ISetOfQuantityAndSizeOTCounters{
    public SetOfQuantityAndSizeOTCounters(int numberOfTimestamps, Class<K> classK){
        super(numberOfTimestamps, SeriesOTFactories.getQuantitySizeOTFactory()::Create, classK, QuantitySizeSeriesOT.class);
        if(!classK.isEnum()){
            throw new RuntimeException("Type parameter must be enum.");
        }
        // The series built by the base constructor are discarded here and rebuilt through Create
        // with the same timestamp count.
        counters = new HashMap<K, QuantitySizeSeriesOT>();
        for(K counterName: classK.getEnumConstants()){
            counters.put(counterName, SeriesOTFactories.getQuantitySizeOTFactory().Create(numberOfTimestamps));
        }
    }

    public SetOfQuantityAndSizeOTCounters(Iterable<K> keySet, int numberOfTimestamps, Class<K> classK){
        super(numberOfTimestamps, SeriesOTFactories.getQuantitySizeOTFactory()::Create, classK, QuantitySizeSeriesOT.class);
        if(!classK.isEnum()){
            throw new RuntimeException("Type parameter must be enum.");
        }
        counters = new HashMap<K, QuantitySizeSeriesOT>();
        for(K counterName: keySet){
            counters.put(counterName, SeriesOTFactories.getQuantitySizeOTFactory().Create(numberOfTimestamps));
        }
    }

    @Override
    public void Add(SetOfCounters<K, QuantitySizeSeriesOT> otherSet, Collection<K> countersToAdd){
        for(K key : countersToAdd){
            // Every listed key must exist in this set. A key missing here makes get return null
            // and throws NullPointerException instead of being skipped.
            this.get(key).Add(otherSet.get(key));
        }
    }

    @Override
    public void Multiply(ArrayList<K> countersToMultiply, double multiplier){
        for(K key : countersToMultiply){
            // Scales each listed series in place, with the multiplier passed boxed. A key missing
            // from this set throws NullPointerException.
            this.get(key).Multiply(Double.valueOf(multiplier));
        }
    }

    @Override
    public final QuantitySizeSeriesOT FuzzyGetValue(Object key) {
        if(classK.isInstance(key)){
            return get((K)key);
        }
        return null;
    }

    @Override
    public final boolean FuzzySetValue(Object key, QuantitySizeSeriesOT value) {
        if(!classK.isInstance(key)){
            return false;
        }
        set((K)key, value);
        return true;
    }

    @Override
    public ISetOfCounters IClone() {
        return Clone();
    }

    @Override
    public final ISetOfQuantityAndSizeOTCounters IQnSClone() {
        return QnSClone();
    }

    @Override
    public SetOfCounters<K, QuantitySizeSeriesOT> Clone(){
        return QnSClone();
    }

    public final SetOfQuantityAndSizeOTCounters<K> QnSClone(){
        // The new set has fresh series for the same keys, and cloneTo then replaces each with a
        // copy of this set's series.
        SetOfQuantityAndSizeOTCounters<K> set = new SetOfQuantityAndSizeOTCounters<K>(this.counters.keySet(), this.NumberOfTimestamps, this.classK);
        super.cloneTo(set);
        return set;
    }

    @Override
    public DoubleSeriesOT getThroughput() {
        DoubleSeriesOT throughput = null;
        for(QuantitySizeSeriesOT qns : counters.values()){
            if(throughput == null){
                throughput = qns.getThroughput();
            } else {
                throughput.Add(qns.getThroughput());
            }
        }
        return throughput;
    }
}
