package com.emc.performance.epl.model.vmax.workload;

import com.emc.performance.epl.core.datastructures.ISeriesOT_base;
import com.emc.performance.epl.core.datastructures.ISetOfCounters;

import java.util.ArrayList;

/** This is the workload input interface, implemented by all specialized workload classes.*/
public interface IWorkload
{
    /** Get the number of timestamps.
     *
     * @return The number of timestamps. */
    int getNumberOfTimestamps();

    /** Adds another workload to this one. PREREQUISITES:
     *      1) All workloads participating in the operation must be of the EXACT SAME TYPE.
     *      2) All workloads participating in the operation must include the SAME COUNTER Subsets.
     *      3) All data in all counters of all workloads must use LINEAR units (and NOT LOGARITHMIC units).
     * The operation adds the data point by point in every counter of every counter subset.
     *
     * @param b The other workload that will be added to this one.
     * */
    void Add(IWorkload b);

    /** Multiplies all data of this workload by the given number.
     *
     * @param factor The number by which every data point of this workload will be multiplied.
     * */
    void Multiply(double factor);

    /** Adds another workload multiplied by a factor.
     * This is equivalent to first multiplying one input workload by a factor, and then adding it to this.
     * PREREQUISITES: The same restrictions apply as in the simple Add(IWorkload) method.
     *
     * @param b The other workload that will be multiplied and then added to this one.
     * @param factor The number by which every data point of the second operand will be multiplied.
     * */
    void AddWithFactor(IWorkload b, double factor);

    /** Creates a clone of this workload.
     *
     * @return A new workload instance which contains clones of all the data of this workload. */
    IWorkload IClone();

    /** Gets the data from one of its counter subsets, based on the counter enumeration type; if there is no such counter subset, returns null.
     *
     * @param key A type of counter enumeration.
     * @return The counter subset with the given key; null if it is not found. */
    Object FuzzyGet(Object key);

    /** Sets data into one of the counter subsets, based on the counter enumeration type. If there is no such counter subset, adds the given one.
     *
     * @param key A type of counter enumeration.
     * @param value An instance of object that contains the counter subset.
     * @return True if successful; false if it failed.
     * */
    boolean FuzzySet(Object key, Object value);

    /** Checks if there is a counter subset that corresponds to the given key.
     *
     * @param key A type of counter enumeration.
     * @return True if we have a counter subset with this key; false if we do not. */
    boolean FuzzyContainsKey(Object key);

    /** Returns all counter enumerations that have corresponding counter subsets; the returned list can
     * be further manipulated by the client.
     *
     * @param type A type used to select the keys.
     * @return The counter enumeration keys for all available counter subsets. */
    ArrayList<Object> FuzzyGetKeys(Class type);

    /** Returns the first series from the first subset in a list of counter subsets as the total workload
     *
     * @return ISeriesOT which type can be DoubleSeriesOT, or QuantitySizeSeriesOT.
     * */
    ISeriesOT_base getTotalWorkload();

    /** Get the subset of counters that corresponds to the given counter enumeration.
        @param type A type of the counter enumeration

        @return Counter subset with the given enumeration; If not found, return null.*/
    ISetOfCounters getCounters(Class type);

    /** Wipe out all data / values of workload */
    void clearWorkload();
}
