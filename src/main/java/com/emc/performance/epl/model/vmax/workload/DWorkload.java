/*
 * Holds a workload as a map from a counter-key enum class to that class's set of counters, each
 * set sized to one shared timestamp count. Typed get and set find the set by the key's runtime
 * class, while the Fuzzy methods either do the same or search every set in turn. Add,
 * AddWithFactor, Multiply and Clear walk this workload's own sets and combine a set with the other
 * workload's set under the same class key only when both sets share a runtime class. Clone
 * rebuilds the map from cloned sets.
 */
package com.emc.performance.epl.model.vmax.workload;

import com.emc.performance.epl.core.datastructures.ISeriesOT;
import com.emc.performance.epl.core.datastructures.ISeriesOT_base;
import com.emc.performance.epl.core.datastructures.ISetOfCounters;
import com.emc.performance.epl.core.datastructures.SetOfCounters;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.function.Supplier;

/**
 * This class implements a workload made of sets of counters, keyed by the counter enum class
 */
public class DWorkload implements IWorkload {
    protected HashMap<Object, ISetOfCounters> counterSets = new HashMap<>();

    /**
     * Timestamp count handed to every set built by addSetOfCounters; clearWorkload resets it to 0.
     */
    private int NumberOfTimestamps;
    @Override
    public final int getNumberOfTimestamps(){ return NumberOfTimestamps;}
    private void setNumberOfTimestamps(int value){ this.NumberOfTimestamps = value; }

    public DWorkload(int numberOfTimestamps) {
        setNumberOfTimestamps(numberOfTimestamps);
    }

    /**
     * This method adds a SetOfCounters to a Workload
     * @param <K>
     * @param <V>
     * @param CreateEmptyInstance
     * @param classK is the enum class of the counter keys (needed because of type erasure)
     * @param classV class implementing the type of the counters
     * @return false if a set of counters for classK already exists
     */
    public final <K extends Enum, V extends ISeriesOT<Double,V>> boolean
        addSetOfCounters(Supplier<V> CreateEmptyInstance, java.lang.Class<K> classK, Class<V> classV)
    {
        // An existing set is kept, not replaced, so a second call for the same classK returns
        // false and leaves its counters untouched.
        if (counterSets.containsKey(classK))
            return false;

        counterSets.put(classK, new SetOfCounters<K,V>(getNumberOfTimestamps(), CreateEmptyInstance, classK, classV));
        return true;
    }

    /**
     * Same as the previous overload, but counterSubset is also handed to the SetOfCounters
     * constructor.
     */
    public final <K extends Enum, V extends ISeriesOT<Double,V>> boolean
    addSetOfCounters(Iterable<K> counterSubset, Supplier<V> CreateEmptyInstance, java.lang.Class<K> classK, Class<V> classV)
    {
        if (counterSets.containsKey(classK))
            return false;

        counterSets.put(classK, new SetOfCounters<K,V>(counterSubset, getNumberOfTimestamps(), CreateEmptyInstance, classK, classV));
        return true;
    }

    @Override
    public ISetOfCounters getCounters(java.lang.Class classK) {
        // Gives null when no set was registered under this class.
        if (counterSets.containsKey(classK))
            return counterSets.get(classK);
        return null;
    }

    /**
     * Type Safe Counter Accessor
     * Note the use of the method name prevents misuse to deduct type K from incorrectly assigned v
     * @param key
     * @param <K>
     * @return
     */
    public final <K extends Enum, V extends ISeriesOT<Double,V>> V get(K key, Class<V> classV) {
        // The set is found by the key's runtime class; the cast is unchecked, so classV is never
        // compared with the set's real value type.
        java.lang.Class t = key.getClass();
        SetOfCounters<K,V> counterSet = (SetOfCounters<K,V>)(counterSets.getOrDefault(t, null));
        if (counterSet != null)
            return counterSet.get(key);

        return null;
    }

    /**
     *  Fuzzy Counter Accessor (breaks type safety)
     * @param key
     * @return
     */
    public final Object get(Object key)
    {
        // Null is returned both when the key's class was never registered and when the stored set
        // is null.
        java.lang.Class t = key.getClass();

        if (!counterSets.containsKey(t))
            return null;

        ISetOfCounters counterSet = counterSets.get(t);

        if (counterSet != null)
            return counterSet.FuzzyGet(key);

        return null;
    }

    /**
     * Type Safe Counter Mutator
     * @param key
     * @param value
     * @param <K>
     */
    public final <K extends Enum, V extends ISeriesOT<Double,V>> void set(K key, V value)
    {
        // A direct lookup by the key's class comes first; the name-based search below runs only if
        // it misses.
        java.lang.Class t = key.getClass();
        ISetOfCounters iSetOfCounters = counterSets.get(t);
        if (iSetOfCounters != null){
            iSetOfCounters.FuzzySet(key,value);
            return;
        }

        // fall back to a key class with the same name
        for (Object t1 : counterSets.keySet()){
            // Two Class objects with the same fully qualified name give the same toString, so this
            // matches a distinct class object of that name. Only the first match receives the
            // value, and with no match the value is dropped without notice.
            if (t1.toString().equals(t.toString())){
                counterSets.get(t1).FuzzySet(key, value);
                break;
            }
        }
    }

    public final <K extends Enum> 
        Iterable<K> GetKeys(Class<K> classK)
    {
        // Null means no set is registered for classK.
        if (!counterSets.containsKey(classK))
            return null;
        
        SetOfCounters<K,?> counterSet = (SetOfCounters<K,?>)(counterSets.get(classK));
        if(counterSet != null)
            return counterSet.getKeys();
        
        return null;
    }

    @Override
    public final void Add(IWorkload other) {
        // Any other IWorkload implementation is ignored without error.
        if (other instanceof DWorkload)
            Add((DWorkload) other);
    }

    public final void Add(DWorkload other)
    {
        // A null factor makes AddWithFactor take the plain Add branch for every set.
        AddWithFactor(other, null);
    }

    public final <V extends ISeriesOT<Double,V>>
    void AddWithFactor(DWorkload other, V factor)
    {
        // Only this workload's own sets are visited, so sets that exist only in other are not
        // copied in.
        for (Map.Entry<Object,ISetOfCounters> entry : counterSets.entrySet())
        {
            Object key = entry.getKey();
            ISetOfCounters otherCounterSet = other.counterSets.getOrDefault(key, null);
            if (otherCounterSet != null)
            {
                ISetOfCounters myCounterSet = entry.getValue();

                // Sets under the same key but of different runtime classes are skipped rather than
                // combined.
                if (myCounterSet.getClass().equals(otherCounterSet.getClass()))
                {
                    if (factor != null)
                        myCounterSet.AddWithFactor(otherCounterSet, factor);
                    else
                        myCounterSet.Add(otherCounterSet);
                }
            }
        }
    }

    @Override
    public final void AddWithFactor(IWorkload other, double factor) {
        // Non-DWorkload arguments leave this workload unchanged.
        if (!(other instanceof DWorkload)) 
            return;

        for (Map.Entry<Object,ISetOfCounters> entry : counterSets.entrySet())
        {
            Object key = entry.getKey();
            ISetOfCounters otherCounterSet = ((DWorkload)other).counterSets.getOrDefault(key, null);
            if (otherCounterSet != null)
            {
                ISetOfCounters myCounterSet = entry.getValue();

                if (myCounterSet.getClass().equals(otherCounterSet.getClass()))
                {
                    myCounterSet.AddWithFactor(otherCounterSet, factor);
                }
            }
        }
    }

    @Override
    public final void Multiply(double multiplier)
    {
        for (Object key : counterSets.keySet())
        {
            ISetOfCounters myCounterSet = counterSets.get(key);
            myCounterSet.Multiply(multiplier);
        }
    }

    /**
     * Unlike clearWorkload, the timestamp count is kept.
     */
    public final void Clear()
    {
        for (Object key : counterSets.keySet())
        {
            ISetOfCounters myCounterSet = counterSets.get(key);
            myCounterSet.Clear();
        }
    }

    public final String DumpCounters(Boolean condensed) {
        StringBuilder sb = new StringBuilder();
        // Sets are dumped in HashMap iteration order, so the order of sections in the output is
        // not fixed.
        for (Object key : counterSets.keySet())
        {
            ISetOfCounters myCounterSet = counterSets.get(key);
            sb.append(myCounterSet.DumpCounters(condensed));
        }
        return sb.toString();
    }

    @Override
    public Object FuzzyGet(Object key) {
        // Sets are probed in map iteration order and the first one reporting the key answers, so
        // when two sets accept the same key the winner depends on hashing order.
        for (Object k : counterSets.keySet()){
            ISetOfCounters counterSet = counterSets.get(k);
            if (counterSet.FuzzyContainsKey(key))
                return counterSet.FuzzyGet(key);
        }
        return null;
    }

    @Override
    public boolean FuzzySet(Object key, Object value) {
        // Stops at the first set whose FuzzySet reports success; false means no set accepted the
        // key.
        for (Object k : counterSets.keySet()){
            ISetOfCounters counterSet = counterSets.get(k);
            if (counterSet.FuzzySet(key, value))
                return true;
        }
        return false;
    }

    @Override
    public boolean FuzzyContainsKey(Object key) {
        for (Object k : counterSets.keySet()){
            ISetOfCounters counterSet = counterSets.get(k);
            if (counterSet.FuzzyContainsKey(key))
                return true;
        }
        return false;
    }

    /**
     * This methods obtains keys from multiple SetOfCounters whose values are instances of valueType
     * @return
     */
    @Override
    public ArrayList<Object> FuzzyGetKeys(java.lang.Class valueType) {
        // A key already collected from an earlier set is not checked again, and keys whose value
        // is null or not an instance of valueType are left out; the returned list's order is
        // unspecified.
        HashSet<Object> keys = new HashSet<>();
        for (Object k : counterSets.keySet()){
            ISetOfCounters counterSet = counterSets.get(k);
            for (Object key : counterSet.FuzzyGetKeys()){
                Object value = counterSet.FuzzyGet(key);
                if (value == null)
                    continue;
                if (keys.contains(key))
                    continue;
                if (!(valueType.isInstance(value)))
                    continue;
                keys.add(key);
            }
        }
        return new ArrayList<>(keys);
    }

    @Override
    public IWorkload IClone(){
        return Clone();
    }

    public DWorkload Clone(){
        // The copy keeps the timestamp count; subclasses override Clone so their copies keep their
        // own type.
        DWorkload cloned = new DWorkload(getNumberOfTimestamps());
        cloneTo(cloned);
        return cloned;
    }

    /**
     * Each set is copied with IClone and stored under the same class key, overwriting any set the
     * clone already holds for that key.
     */
    protected final void cloneTo(DWorkload clone) {

        for (Object key : counterSets.keySet())
        {
            ISetOfCounters myCounterSet = counterSets.get(key);
            ISetOfCounters clonedSet = myCounterSet.IClone();
            clone.counterSets.put(key, clonedSet);
        }
    }

    @Override
    public ISeriesOT_base getTotalWorkload()
    {
        // This class always reports no total workload.
        return null;
    }

    @Override
    public final void clearWorkload(){
        for (Object key : counterSets.keySet()){
            ISetOfCounters counterSet = counterSets.get(key);
            counterSet.Clear();
        }
        // Sets added after this call get a timestamp count of zero.
        setNumberOfTimestamps(0);
    }
}
