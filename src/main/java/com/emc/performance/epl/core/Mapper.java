/*
 * Keeps a one-to-many map from each source key to a set of targets and builds the inverse map,
 * from each target to the sources that reach it, only when it is asked for. The add methods set a
 * staleness flag. getReverseMapper rebuilds the inverse only when that flag is set or no inverse
 * exists yet, then clears the flag. Changes made through the inherited HashMap methods leave the
 * flag as it is.
 */
package com.emc.performance.epl.core;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Mapper<S, T> extends HashMap<S, Set<T>> {

    private HashMap<T, Set<S>> reverseMapper;
    /**
     * Starts true so that the first getReverseMapper call builds the inverse.
     */
    private boolean updateReverse = true;

    public final HashMap<T, Set<S>> getReverseMapper() {
        if (reverseMapper == null || updateReverse) {
            reverseMapper = CreateReverseMapper();
            updateReverse = false;
        }

        return reverseMapper;
    }

    public final void AddConnection(S mapperFrom, T connectTo) {
        Set<T> lst = getOrDefault(mapperFrom, null);

        if (lst == null) {
            lst = new HashSet<T>();
            put(mapperFrom, lst);
        }

        // add runs first, so the target is always stored. The flag becomes true only when the
        // target was new, and otherwise keeps its earlier value, so re-adding a duplicate does not
        // force a rebuild.
        updateReverse = lst.add(connectTo) || updateReverse;
    }

    public final void AddAllConnections(S mapperFrom, Set<T> connectTo) {
        updateReverse = true;
        put(mapperFrom, connectTo);
    }

    public final void AddNewConnections(S mapperFrom, Set<T> connectTo) {
        updateReverse = true;
        // Merges into any existing set rather than replacing it, so lst is never null here.
        putIfAbsent(mapperFrom, new HashSet<>());
        Set<T> lst = get(mapperFrom);
        lst.addAll(connectTo);
    }

    public final HashMap<S, Integer> GetCount() {
        HashMap<S, Integer> retVal = new HashMap<S, Integer>();

        for (S currentKey : keySet()) {
            retVal.put(currentKey, get(currentKey).size());
        }

        return retVal;
    }

    private HashMap<T, Set<S>> CreateReverseMapper() {
        // With no sources the inverse is null, not an empty map, and because reverseMapper stays
        // null the next call rebuilds again.
        if (isEmpty()) {
            return null;
        }

        HashMap<T, Set<S>> rMapper = new HashMap<T, Set<S>>();

        // Inverts every pair, e.g. {a -> {x, y}, b -> {x}} becomes {x -> {a, b}, y -> {a}}.
        for (Map.Entry<S, Set<T>> item : entrySet()) {
            S currentKey = item.getKey();

            for (T currentItem : item.getValue()) {
                Set<S> lst = rMapper.getOrDefault(currentItem, null);

                if (lst == null) {
                    lst = new HashSet<S>();
                    rMapper.put(currentItem, lst);
                }

                lst.add(currentKey);
            }

        }

        return rMapper;
    }

}
