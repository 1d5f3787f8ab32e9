/*
 * Holds child components of one type keyed by id, with a second map indexing the same components
 * by name so lookups work either way. Add and Remove keep both maps in step, and the set exposes
 * its members as tree children, through an iterator, by position and sorted by id.
 */
package com.emc.performance.epl.model.vmax.components.base;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.stream.Collectors;

public abstract class AbstractSetOfComponents<T extends Enum, C extends Component<T>>
        extends Component<T>
        implements Iterable<C> {
    /** Components within this set. */
    private HashMap<Integer, C> components;
    /** Components name within this set. */
    private Map<String, C> componentsByName;

    public AbstractSetOfComponents(T type, int id) {
        super(type, id);
        components = new HashMap<>();
        componentsByName = new HashMap<>();
    }

    @Override
    public Iterable<Component<T>> getChildren() {
        return components.values().stream().map(c -> c).collect(Collectors.toList());
    }

    public final boolean Add(C component) {
        // Duplicate ids are rejected without touching either map; a new id whose name is already
        // indexed replaces the earlier entry in the name map only.
        if (components.containsKey(component.getId()))
            return false;
        components.put(component.getId(), component);
        componentsByName.put(component.getName(), component);
        return true;
    }

    public final void Remove(int id) {
        C component = components.getOrDefault(id, null);
        if (component == null)
            return;

        components.remove(id);
        componentsByName.remove(component.getName());
    }

    public final C getItem(int id) {
        C result = null;

        if (components.containsKey(id))
            result = components.get(id);

        return result;
    }

    public final int getCount() {
        return components.size();
    }

    public final C ElementAt(int id) {
        C result = null;

        // Get by order; 0, 1, 2, ...
        int counter = 0;
        // Position follows the HashMap's iteration order, not insertion order, and an index
        // outside 0..count-1 yields null.
        for (C item : components.values()) {
            if (counter == id) {
                result = item;
                break;
            }
            counter++;
        }

        return result;
    }

    public final ArrayList<C> sortedById() {
        ArrayList<C> result = new ArrayList<C>(components.values());

        // Sorts a fresh list, so ids 7, 2, 5 come back as 2, 5, 7 while the map itself is left
        // unordered.
        result.sort(Comparator.comparingInt(Component::getId));

        return result;
    }

    public int size() {
        return getCount();
    }

    @Override
    public Iterator<C> iterator() {
        return components.values().iterator();
    }

    public C findByName(final String componentName) {
        return componentsByName.getOrDefault(componentName, null);
    }
}
