/*
 * Keeps one time series per enum key in a HashMap and applies arithmetic across sets that share a
 * key type. Each constructor fills the map with new series from the supplied factory, each sized
 * to the timestamp count. Add, AddWithFactor and Multiply walk a key list and pass each matching
 * pair of series to the series' own method, skipping keys that either side lacks. The
 * interface-typed overloads cast the other set and forward to the typed ones. Clone builds a set
 * with the same keys and then swaps in a copy of every series through cloneTo.
 */
package com.emc.performance.epl.core.datastructures;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SetOfCounters<K extends Enum, V extends ISeriesOT<Double, V>> implements Iterable, ISetOfCounters, IHaveThroughput {
    /**
     * Subclass constructors replace this map after the base constructor has filled it, so it is
     * not final.
     */
    protected HashMap<K, V> counters = new HashMap<>();
    protected final Class<K> classK;
    protected final Class<V> classV;
    /**
     * Kept so Clone can build a new set whose empty series come from the same factory.
     */
    private java.util.function.Supplier<V> CreateEmptyInstance;

    public final java.util.function.Supplier<V> getCreateEmptyInstance(){
        return CreateEmptyInstance;
    }
    private void setCreateEmptyInstance(java.util.function.Supplier<V> value){
        CreateEmptyInstance = value;
    }

    /**
     * Passed to Initialize for each new series and reused by Clone; Clear resets it to 0.
     */
    public int NumberOfTimestamps;

    @Override
    public String DumpCounters(Boolean condensed) {
        Boolean hasValues = false;
        StringBuilder sb = new StringBuilder();

        sb.append(System.lineSeparator());
        sb.append("[");
        for (Map.Entry<K, V> counter : counters.entrySet()) {
            V value = counter.getValue();
            if(condensed) {
                //skip if all zeros
                if (value instanceof DoubleSeriesOT) {
                    DoubleSeriesOT doubleSeriesOT = (DoubleSeriesOT) value;
                    if (doubleSeriesOT.isAllZeros()) {
                        continue;
                    }
                } else if (value instanceof QuantitySizeSeriesOT) {
                    QuantitySizeSeriesOT quantitySizeSeriesOT = ((QuantitySizeSeriesOT) value);
                    if (quantitySizeSeriesOT.getQuantity().isAllZeros() || quantitySizeSeriesOT.getSize().isAllZeros()) {
                        continue;
                    }
                }
            }
            hasValues = true;

            String line = String.format("  [%1$s,%2$s]", counter.getKey(), counter.getValue());
            sb.append(System.lineSeparator());
            sb.append(line);
        }

        // An empty map, or a condensed dump where every entry was skipped, returns an empty string
        // rather than empty brackets.
        if(!hasValues){
            return "";
        }


        sb.append(System.lineSeparator());
        sb.append("]");

        return sb.toString();
    }

    public SetOfCounters(int numberOfTimestamps, java.util.function.Supplier<V> createEmptyInstance, Class<K> classK, Class<V> classV)
    {
        NumberOfTimestamps = numberOfTimestamps;
        this.classK = classK;
        this.classV = classV;
        setCreateEmptyInstance(createEmptyInstance);
        // The check runs after the fields are assigned but before any series is created, so a
        // non-enum class fails with an empty map.
        if(!classK.isEnum()){
            throw new RuntimeException("Type parameter must be enum.");
        }
        // Each constant gets its own series instance, so later in-place arithmetic on one key
        // never touches another.
        for(K counterName: classK.getEnumConstants()){
            V v = createEmptyInstance.get();
            v.Initialize(numberOfTimestamps);
            counters.put(counterName, v);
        }
    }


    /**
     * Only the given keys are created, so a set can hold a subset of the enum. A repeated key is
     * stored once, and the later series replaces the earlier one. Clone uses this constructor.
     */
    public SetOfCounters(Iterable<K> keySet, int numberOfTimestamps, java.util.function.Supplier<V> createEmptyInstance, Class<K> classK, Class<V> classV)
    {
        NumberOfTimestamps = numberOfTimestamps;
        this.classK = classK;
        this.classV = classV;
        setCreateEmptyInstance(createEmptyInstance);
        if(!classK.isEnum()){
            throw new RuntimeException("Type parameter must be enum.");
        }
        for(K counterName: keySet){
            V v = createEmptyInstance.get();
            v.Initialize(numberOfTimestamps);
            counters.put(counterName, v);
        }
    }

    @Override
    public final void Clear(){
        counters.clear();
        NumberOfTimestamps = 0;
    }

    @Override
    public final int getCount() {
        return counters.size();
    }

    @Override
    public String toString(){
        StringBuilder sb = new StringBuilder();

        sb.append('[');
        // The count lets a comma go only between entries: with three entries, commas follow the
        // first and second, giving "[[A,x],[B,y],[C,z]]".
        int counterCount = this.getCount();
        int i = 0;
        for (Map.Entry<K, V> counter : counters.entrySet()) {
            sb.append('[');
            sb.append(counter.getKey().toString());
            sb.append(',');
            sb.append(counter.getValue().toString());
            sb.append(']');
            if(++i < counterCount){
                sb.append(',');
            }
        }
        sb.append(']');
        return sb.toString();
    }

    /**
     * Both branches do the same thing: the value is stored by reference, adding the key if absent
     * or replacing its series if present.
     */
    public final void set(K counterName, V value){
        if(counters.containsKey(counterName)) {
            counters.put(counterName, value);
        } else {
            counters.put(counterName, value);
        }
    }

    /**
     * A null result for an absent key is what the Add, AddWithFactor and Multiply loops test to
     * skip that key.
     */
    public final V get(K counterName){
        if(counters.containsKey(counterName)){
            return counters.get(counterName);
        } else {
            return null;
        }
    }

    /**
     * Returns the map's live key view, so keys removed by Clear also vanish from any view a caller
     * still holds.
     */
    public final Iterable<K> getKeys() {
        return counters.keySet();
    }

    public final Iterable<V> getValues() {
        return counters.values();
    }

    public final void Add(SetOfCounters<K, V> otherSet){
        // Only this set's keys are used, so keys present only in otherSet are ignored.
        ArrayList<K> allKeys = new ArrayList<K>();
        allKeys.addAll(counters.keySet());
        Add(otherSet, allKeys);
    }

    public final void AddWithFactor(SetOfCounters<K, V> otherSet, double factor){
        AddWithFactor(otherSet, counters.keySet(), factor);
    }

    @Override
    public final void AddWithFactor(ISetOfCounters otherSet, ISeriesOT factor){
        AddWithFactor((SetOfCounters)otherSet, counters.keySet(), factor);
    }


    /**
     * Each listed key's series in this set is updated in place with the same key's series from
     * otherSet. A key missing from either map is skipped rather than created.
     */
    public void Add(SetOfCounters<K, V> otherSet, Collection<K> countersToAdd){
        for(K key : countersToAdd){
            V val = get(key);
            V otherVal = otherSet.get(key);
            if(val != null && otherVal != null) {
                val.Add(otherVal);
            }
        }
    }

    public void AddWithFactor(SetOfCounters<K, V> otherSet, Collection<K> countersToAdd, double factor){
        for(K key : countersToAdd){
            V val = get(key);
            V otherVal = otherSet.get(key);
            if(val != null && otherVal != null) {
                val.AddWithFactor(otherVal, factor);
            }
        }
    }

    /**
     * Same walk as the scalar overload, but the factor is itself a series.
     */
    public void AddWithFactor(SetOfCounters<K, V> otherSet, Collection<K> countersToAdd, ISeriesOT factor){
        for(K key : countersToAdd){
            V val = get(key);
            V otherVal = otherSet.get(key);
            if(val != null && otherVal != null) {
                val.AddWithFactor(otherVal, factor);
            }
        }
    }

    @Override
    public final void Add(ISetOfCounters other) {
        try {
            // Because of erasure, the cast only checks for SetOfCounters, not for matching K and
            // V. Any RuntimeException from the cast or the additions is discarded, and keys
            // processed before the failure stay updated.
            SetOfCounters<K, V> otherSet = (SetOfCounters<K, V>) other;
            // A null argument passes the cast and is skipped here.
            if (otherSet != null) {
                Add(otherSet);
            }
        } catch (RuntimeException ex){}
    }

    @Override
    public final void AddWithFactor(ISetOfCounters other, double factor){
        try {
            SetOfCounters<K, V> otherSet = (SetOfCounters<K, V>) other;
            if (otherSet != null) {
                AddWithFactor(otherSet, factor);
            }
        } catch (RuntimeException ex){}
    }

    @Override
    public final void Multiply(double multiplier){
        ArrayList<K> allKeys = new ArrayList<K>();
        allKeys.addAll(counters.keySet());
        Multiply(allKeys, multiplier);
    }

    public void Multiply(ArrayList<K> countersToMultiply, double multiplier){
        for(K key : countersToMultiply){
            V val = get(key);
            if(val != null) {
                val.Multiply(multiplier);
            }
        }
    }

    @Override
    public final java.util.Iterator iterator(){
        // Iteration yields the keys, not the series.
        return (java.util.Iterator)counters.keySet().iterator();
    }

    @Override
    public final boolean FuzzyContainsKey(Object key) {
        // isInstance is false for null and for other key types, so the cast cannot fail.
        if(classK.isInstance(key) && counters.containsKey((K)key)){
            return true;
        }
        return false;
    }


    @Override
    public final java.util.Collection FuzzyGetKeys(){
        return counters.keySet();
    }


    @Override
    public final Object FuzzyGet(Object key) {
        if(classK.isInstance(key)){
            return get((K)key);
        }
        return null;
    }

    //Returns true if key is instance of K and value is instance of V
    @Override
    public final boolean FuzzySet(Object key, Object value) {
        // The classes are read from the arguments, so a null key or value throws
        // NullPointerException. Subclass instances are accepted, and a key not yet present is
        // added.
        if(classK.isAssignableFrom(key.getClass()) && classV.isAssignableFrom(value.getClass())) {
            set((K) key, (V) value);
            return true;
        }
        else{
            return false;
        }
    }

    @Override
    public ISetOfCounters IClone() {
        return Clone();
    }

    public SetOfCounters<K, V> Clone(){
        // The new set first gets fresh empty series from the factory, and cloneTo then replaces
        // each of them, so the clone and this set share no series.
        SetOfCounters<K, V> clone = new SetOfCounters(this.getKeys(), NumberOfTimestamps, this.getCreateEmptyInstance(), classK, classV);
        cloneTo(clone);
        return clone;
    }


    /**
     * Compares Class objects by identity, so a subclass or superclass of the stored types gives
     * false.
     */
    public final boolean checkTypes(Class k, Class v) {
        return k == classK && v == classV;
    }

    protected final void cloneTo(SetOfCounters<K, V> clone) {
        for(K key : this.getKeys()){
            // Iterates this set's keys, so a key stored with a null series makes this throw
            // NullPointerException.
            clone.set(key, this.get(key).Clone());
        }
    }

    @Override
    public DoubleSeriesOT getThroughput() {
        //we do not know which values are throughput so get from first sample
        Iterator iterator = counters.values().iterator();
        if(iterator.hasNext()){
            V sample = (V) iterator.next();
            //check if value has throughput
            if(!(sample instanceof IHaveThroughput)){
                return null;
            }
        }
        DoubleSeriesOT throughput = null;
        IHaveThroughput tp;
        for(V counter : counters.values()){
            tp = (IHaveThroughput)counter;
            if(throughput == null){
                throughput = tp.getThroughput();
            } else {
                throughput.Add(tp.getThroughput());
            }
        }
        return throughput;
    }
}
