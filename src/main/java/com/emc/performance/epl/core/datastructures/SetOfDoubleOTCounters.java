/*
 * Fixes the value type of the counter set to DoubleSeriesOT, created by the shared double factory.
 * Each constructor lets the base constructor fill the map, then replaces the map with a new one
 * whose series come from the factory's Create with the timestamp count. The Add, scalar
 * AddWithFactor and Multiply overrides call the series directly without the base class null
 * checks. All clone methods end in DoubleOTClone, so clones keep this subtype.
 */
package com.emc.performance.epl.core.datastructures;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class SetOfDoubleOTCounters<K extends Enum> extends SetOfCounters<K, DoubleSeriesOT> implements ISetOfDoubleOTCounters {
    public SetOfDoubleOTCounters(int numberOfTimestamps, Class<K> classK){
        super(numberOfTimestamps, SeriesOTFactories.getDoubleOTFactory()::Create, classK, DoubleSeriesOT.class);
        if(!classK.isEnum()){
            throw new RuntimeException("Type parameter must be enum.");
        }
        // The series built by the base constructor are discarded here and rebuilt through Create
        // instead of Initialize.
        counters = new HashMap<K, DoubleSeriesOT>();
        for(K counterName: classK.getEnumConstants()){
            counters.put(counterName, SeriesOTFactories.getDoubleOTFactory().Create(numberOfTimestamps));
        }
    }

    public SetOfDoubleOTCounters(Iterable<K> keySet, int numberOfTimestamps, Class<K> classK){
        super(numberOfTimestamps, SeriesOTFactories.getDoubleOTFactory()::Create, classK, DoubleSeriesOT.class);
        if(!classK.isEnum()){
            throw new RuntimeException("Type parameter must be enum.");
        }
        counters = new HashMap<K, DoubleSeriesOT>();
        for(K counterName: keySet){
            counters.put(counterName, SeriesOTFactories.getDoubleOTFactory().Create(numberOfTimestamps));
        }
    }

    @Override
    public void Add(SetOfCounters<K, DoubleSeriesOT> otherSet, Collection<K> countersToAdd){
        for(K key : countersToAdd){
            // Every listed key must exist in this set. A key that is missing here makes get return
            // null and throws NullPointerException instead of being skipped.
            this.get(key).Add(otherSet.get(key));
        }
    }


    @Override
    public void AddWithFactor(SetOfCounters<K, DoubleSeriesOT> otherSet, Collection<K> countersToAdd, double factor){
        for(K key : countersToAdd){
            this.get(key).AddWithFactor(otherSet.get(key), factor);
        }
    }

    @Override
    public void Multiply(ArrayList<K> countersToMultiply, double multiplier){
        for(K key : countersToMultiply){
            this.get(key).Multiply(Double.valueOf(multiplier));
        }
    }

    @Override
    public final DoubleSeriesOT FuzzyGetValue(Object key) {
        if(classK.isInstance(key)){
            return get((K)key);
        }
        return null;
    }

    @Override
    public final boolean FuzzySetValue(Object key, DoubleSeriesOT value) {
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
    public final ISetOfDoubleOTCounters IDoubleOTClone() {
        return DoubleOTClone();
    }

    @Override
    public SetOfCounters<K, DoubleSeriesOT> Clone(){
        return DoubleOTClone();
    }

    public final SetOfDoubleOTCounters<K> DoubleOTClone(){
        // The new set has fresh series for the same keys, and cloneTo then replaces each with a
        // copy of this set's series.
        SetOfDoubleOTCounters<K> set = new SetOfDoubleOTCounters<K>(this.counters.keySet(), this.NumberOfTimestamps, this.classK);
        super.cloneTo(set);
        return set;
    }
}
